/*
 * Takes one ApiResponse and returns an Observable, the shape flatMap needs. Result 0 emits the
 * whole JSON text as data. Any other Result, including -1 when the converter found none, ends the
 * stream with an Exception holding Message.
 */
package com.EldaLio.net.http;

import com.EldaLio.net.http.model.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * 检查接口返回的信封：成功时发出整个返回内容，失败时以服务端的提示信息结束
 */
public class ResponseMapper implements Func1<ApiResponse<String>, Observable<String>> {

    public static ResponseMapper create() {
        return new ResponseMapper();
    }

    @Override
    public Observable<String> call(ApiResponse<String> response) {
        if (response.getResult() == 0) {
            return Observable.just(response.getData());
        }
        return Observable.error(new Exception(response.getMessage()));
    }
}
