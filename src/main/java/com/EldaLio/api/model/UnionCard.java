/*
 * Gson fills one saved card. A missing CardType reads as 0, which the rule above counts as a
 * credit card.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One saved bank card in the Pay/CheckUnionPayCard answer's Data list. CardType 1 is a debit
 * card, any other value a credit card.
 */
public class UnionCard {

    @SerializedName("CardNumber")
    String cardNumber;
    @SerializedName("CardType")
    int cardType;

    public String getCardNumber() {
        return cardNumber;
    }

    public int getCardType() {
        return cardType;
    }
}
