/*
 * Gson fills Result, Message and Data from the top of every answer. Result has no getter here, so
 * subclasses expose it as getCode or getStatus. An answer without Result reads as 0, the success
 * value.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的公共字段（信封）：Result 为 0 表示成功，Message 为提示信息，Data 为字符串数据。
 * 其余字段由各子类在同一个 JSON 对象中读取。
 */
public class BaseBean {

    /**
     * Result : 0
     * Message : 成功
     * Data : ""
     */
    @SerializedName("Result")
    int result;
    @SerializedName("Message")
    String message;
    @SerializedName("Data")
    String data;

    public BaseBean() {
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
