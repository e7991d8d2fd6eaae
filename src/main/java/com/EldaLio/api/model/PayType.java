/*
 * Gson model of one payment option, filled from the Id, Close, Name, Value and Show keys and
 * Serializable through java.io. The selected flag sits beside the server fields and is set with
 * setSelected.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayType implements Serializable {

    /**
     * Id : 1
     * Close : 1
     * Name : 微信
     */
    @SerializedName("Id")
    int id;
    @SerializedName("Close")
    int close;
    @SerializedName("Name")
    String name;
    @SerializedName("Value")
    String value;
    @SerializedName("Show")
    String show;

    /**
     * Not annotated, so it keeps false unless the JSON has a "selected" key or setSelected is
     * called.
     */
    boolean selected;

    public boolean isSelected () {
        return selected;
    }

    public void setSelected (boolean selected) {
        this.selected = selected;
    }

    public int getId () {
        return id;
    }

    public void setId (int id) {
        this.id = id;
    }

    public int getClose () {
        return close;
    }

    public void setClose (int close) {
        this.close = close;
    }

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public String getValue () {
        return value;
    }

    public void setValue (String value) {
        this.value = value;
    }

    public String getShow () {
        return show;
    }

    public void setShow (String show) {
        this.show = show;
    }

    @Override
    public String toString () {
        // Prints only id, close and name; value, show and selected are left out.
        return "PayTypeDao{" +
                "Id='" + id + '\'' +
                ", Close='" + close + '\'' +
                ", Name='" + name + '\'' +
                '}';
    }
}
