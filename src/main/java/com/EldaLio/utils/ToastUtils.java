/*
 * Shows toasts in two ways: statically with a short duration, or through an instance that keeps a
 * context and takes a duration such as Toast.LENGTH_SHORT or Toast.LENGTH_LONG. A null context
 * makes every call do nothing. showToast and showText are aliases.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类：静态的 show/showToast 显示短吐司，实例的 show/showText 按给定时长显示。
 */
public class ToastUtils {

    private Context context;

    public ToastUtils(Context context) {
        // The context is kept as given, so an Activity passed in stays referenced for the life of
        // this instance.
        this.context = context;
    }

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public void show(String msg, int duration) {
        if (context != null) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    public void showText(String msg, int duration) {
        show(msg, duration);
    }
}
