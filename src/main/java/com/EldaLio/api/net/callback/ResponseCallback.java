/*
 * The hook methods are empty by default, so a subclass overrides only what it needs. Overriding
 * onNext or onError without calling super skips onSuccess or onFailure.
 */
package com.EldaLio.api.net.callback;

/**
 * 网络请求结果回调。成功时先调 onNext，它默认转给 onSuccess；失败时先调 onError，它默认转给
 * onFailure，所以覆写其中任意一个都会收到结果。
 */
public abstract class ResponseCallback<T> {

    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    public void onError(String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
    }
}
