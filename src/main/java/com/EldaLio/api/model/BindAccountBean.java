/*
 * Exposes the envelope's Result through getCode; the bean adds no fields of its own.
 */
package com.EldaLio.api.model;

/**
 * General/BindMobile answer: Result 0 means the phone is now bound.
 */
public class BindAccountBean extends BaseBean {

    public int getCode() {
        return result;
    }
}
