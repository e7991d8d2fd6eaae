/*
 * Gson fills the first five fields from a pay answer, and the next twelve have setters only. Every
 * field is keyed by its SerializedName, so the copied order fields, BillNo through PartyName, use
 * the same names buildPayParams sends as request keys. Any field whose key is missing stays null,
 * payTypes included, so callers get null rather than an empty list.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An order as the pay endpoints answer it: Pay/Order gives the order id, amount, paying channel
 * and the pay types on offer; the pay endpoint of a type gives the pay page URL. PaymentHelper
 * copies the game's order fields onto it.
 */
public class PayResult extends BaseBean {

    /**
     * OrderId : Pyaf15857275375171832701
     * Amount : 0.01
     * PayChannel : 14
     * PayType : [{"Id":1,"Close":0,"Name":"alipay","Value":"支付宝","Show":""}]
     * PayUrl : https://...
     */
    @SerializedName("OrderId")
    String orderId;
    @SerializedName("Amount")
    String amount;
    @SerializedName("PayChannel")
    String payChannel;
    /**
     * Gson fills this list in the answer's array order.
     */
    @SerializedName("PayType")
    ArrayList<PayType> payTypes;
    @SerializedName("PayUrl")
    String payUrl;

    /**
     * These fields are filled by the setters below once the answer is parsed. If the answer itself
     * carries one of these keys, Gson sets it first and a later setter call overwrites it.
     */
    @SerializedName("BillNo")
    String billNo;
    @SerializedName("ProductId")
    String productId;
    @SerializedName("ExtraInfo")
    String extraInfo;
    @SerializedName("ServerName")
    String serverName;
    @SerializedName("ServerId")
    String serverId;
    @SerializedName("RoleName")
    String roleName;
    @SerializedName("RoleId")
    String roleId;
    @SerializedName("Level")
    String level;
    @SerializedName("Vip")
    String vip;
    @SerializedName("Balance")
    String balance;
    @SerializedName("Currency")
    String currency;
    @SerializedName("PartyName")
    String partyName;

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public ArrayList<PayType> getPayTypes() {
        return payTypes;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /**
     * Each setter only assigns the value; it does not check it.
     */
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
