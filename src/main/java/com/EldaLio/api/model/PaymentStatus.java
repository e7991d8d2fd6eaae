/*
 * Gson model of a payment status check, extending BaseBean, with the amount kept as the server's
 * string. The amount getters each parse that string on demand in a different way, return 0 when it
 * is null, empty or unparsable, and never change it.
 */
package com.EldaLio.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PaymentStatus extends BaseBean {

    /**
     * status : 1
     * billNo : Pyaf15857275375171832701
     * amount : 0.01
     * New : 0
     * isRegister : 0
     */
    @SerializedName("Status")
    String status;
    @SerializedName("BillNo")
    String billNo;
    @SerializedName("Amount")
    String amount;
    /**
     * The JSON key "New" lands in newUser; toString prints it back under the label New.
     */
    @SerializedName("New")
    int newUser;
    @SerializedName("Register")
    int register;

    public String getStatus () {
        return status;
    }

    public void setStatus (String status) {
        this.status = status;
    }

    public String getBillNo () {
        return billNo;
    }

    public void setBillNo (String billNo) {
        this.billNo = billNo;
    }

    /**
     * The amount getters read amount without changing it, so later calls and toString see the
     * amount as the server sent it.
     */
    public double getAmountDouble () {
        if (TextUtils.isEmpty(amount)) {
            // Null and "" both give 0, before any parse is tried.
            return 0;
        }
        double doubleValue = 0;
        try {
            // Parse errors such as "1,000" are caught and leave 0.
            doubleValue = Double.valueOf(this.amount);
        } catch (Exception e) {

        }
        return doubleValue;
    }

    /**
     * Keeps the fraction: "12.5" gives 1250 and "0.01" gives 1.
     */
    public int getAmountInCents () {
        if (TextUtils.isEmpty(amount)) {
            return 0;
        }
        int intValue = 0;
        try {
            // Text that is not a number, such as "abc", throws here and leaves the result at 0.
            intValue = (int) Math.round(Double.valueOf(amount) * 100);
        } catch (Exception e) {
        }
        return intValue;
    }

    public int getAmountInt () {
        if (TextUtils.isEmpty(amount)) {
            return 0;
        }
        int intValue = 0;
        try {
            // Cuts at the first dot and parses the whole part, so "12.99" gives 12 and "-3.7"
            // gives -3; ".5" leaves an empty string that fails and returns 0.
            intValue = Integer.valueOf(amount.contains(".") ? amount.substring(0, amount.indexOf(".")) : amount);
        } catch (Exception e) {
        }
        return intValue;
    }

    public float getAmountFloat () {
        if (TextUtils.isEmpty(amount)) {
            return 0;
        }
        float doubleValue = 0;
        try {
            // Same parse as getAmountDouble at float precision, so "0.1" comes back as the nearest
            // float.
            doubleValue = Float.valueOf(amount);
        } catch (Exception e) {

        }
        return doubleValue;
    }

    /**
     * amount has no plain getter; readers go through the parsing getters above.
     */
    public void setAmount (String amount) {
        this.amount = amount;
    }

    public int getNewUser () {
        return newUser;
    }

    public void setNewUser (int newUser) {
        this.newUser = newUser;
    }

    public int getRegister () {
        return register;
    }

    public void setRegister (int register) {
        this.register = register;
    }

    @Override
    public String toString () {
        return "PaymentStatusDao{" +
                "status='" + status + '\'' +
                ", billNo='" + billNo + '\'' +
                ", amount='" + amount + '\'' +
                ", New='" + newUser + '\'' +
                ", isRegister='" + register + '\'' +
                '}';
    }
}
