/*
 * Exposes the envelope's Result through getCode; the bean adds no fields.
 */
package com.EldaLio.api.model;

/**
 * General/BindUser answer (an account bound to the current user): Result 0 means done.
 */
public class LoginBean extends BaseBean {

    public int getCode() {
        return result;
    }
}
