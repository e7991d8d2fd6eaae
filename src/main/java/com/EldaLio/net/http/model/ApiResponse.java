/*
 * Immutable holder: all three fields are final and set once in the constructor. ResponseMapper
 * reads result to choose between emitting data and failing with message.
 */
package com.EldaLio.net.http.model;

/**
 * 转换后的接口返回：信封的 Result（0 为成功）与 Message，data 为整个返回内容
 */
public class ApiResponse<T> {
    private final int result;
    private final String message;
    private final T data;

    public ApiResponse(int result, String message, T data) {
        this.result = result;
        this.message = message;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
