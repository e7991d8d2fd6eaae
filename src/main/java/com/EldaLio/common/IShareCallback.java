/*
 * One callback reports which of the five Type platforms finished a share.
 */
package com.EldaLio.common;

/**
 * 分享结果回调
 */
public interface IShareCallback {

    /**
     * 分享平台
     */
    enum Type {
        QQ, QQZone, WeChat, Moments, WeiBo
    }

    /**
     * @param type 完成分享的平台
     */
    void shared(Type type);
}
