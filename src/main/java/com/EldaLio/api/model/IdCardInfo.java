/*
 * Gson model of a real-name ID check result, extending BaseBean, with IDCard, Age and Adult read
 * from those JSON keys. Adult starts at -1, so a response without that key leaves it -1 rather
 * than 0, while the other two default to 0.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

public class IdCardInfo extends BaseBean{

    /**
     * IDCard : 3
     * Adult : 1
     * Age : 18
     */

    @SerializedName("IDCard")
    int idCard;
    @SerializedName("Age")
    int age;
    @SerializedName("Adult")
    int adult = -1;

    public int getIdCard() {
        return idCard;
    }

    public void setIdCard(int idCard) {
        this.idCard = idCard;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "IDCardDao{" +
                "IDCard=" + idCard +
                "\nAdult=" + adult +
                "Age=" + age +
                '}';
    }
}
