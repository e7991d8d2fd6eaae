/*
 * Exposes the envelope's Result through getCode; the gift code itself is read through getData.
 */
package com.EldaLio.api.model;

/**
 * Gift/GetGift answer: Data is the gift code given to the user.
 */
public class GiftReceiveBean extends BaseBean {

    public int getCode() {
        return result;
    }
}
