/*
 * Holds one order row as four strings and is serializable. OrderDbManager fills it from a cursor
 * through the setters and reads it back through the getters in insertOrderInfo.
 */
package com.EldaLio.utils.orderdb;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String userCode;
    private String orderId;
    private String dateStr;
    private String encryptToken;

    public OrderInfo() {
    }

    /**
     * The arguments are ordered orderId then userCode, which is the reverse of the field and table
     * column order. Swapped arguments would store each value in the other column.
     */
    public OrderInfo(String orderId, String userCode, String dateStr, String encryptToken) {
        this.orderId = orderId;
        this.userCode = userCode;
        this.dateStr = dateStr;
        this.encryptToken = encryptToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getEncryptToken() {
        return encryptToken;
    }

    public void setEncryptToken(String encryptToken) {
        this.encryptToken = encryptToken;
    }
}
