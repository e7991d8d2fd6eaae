/*
 * Watches SMS content changes and, once READ_SMS is granted, takes a six-digit verification code
 * from the newest inbox message and passes it to the given handler. The constructor asks for the
 * permission through PermissionsUtil only when the context is a BaseActivity. The permission
 * callback sets the shared isPermissionGranted flag, and onChange checks that flag before reading.
 * readSMSMessageAndSendToHandler queries the inbox newest first, looks only at the first row, and
 * posts the code in a Message.
 */
package com.EldaLio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.EldaLio.module.BaseActivity;
import com.EldaLio.utils.PermissionsUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收件箱中的验证码短信
 */
public class BaseMessageContentObserver extends ContentObserver {
    private Context mContext;
    private Handler mHandler;
    private String code;
    /**
     * Stays false until the permission callback's onGranted has run. For any context that is not a
     * BaseActivity no request is made, so onChange never reads messages.
     */
    private boolean isPermissionGranted = false;

    public BaseMessageContentObserver(Context context, MessageHandler handler) {
        super(handler);
        try {
            mContext = context;
            mHandler=handler;
            if (mContext == null || !(mContext instanceof BaseActivity)) {
                return;
            }
            PermissionsUtil.checkAndRequestPermission((Activity) mContext, Manifest.permission.READ_SMS, "拒绝该权限，将无法使用验证码自动填充功能", new PermissionsUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    isPermissionGranted = true;
                }

                @Override
                public void onDenied() {
                    isPermissionGranted = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (isPermissionGranted) {
            readSMSMessageAndSendToHandler(uri);
        }
    }

    private void readSMSMessageAndSendToHandler(Uri uri) {
        Cursor c = null;
        try {
            // Changes reported on the raw SMS URI are ignored; any other URI triggers an inbox
            // read.
            if (uri.toString().equals("content://sms/raw")) {
                return;
            }
            Uri inboxUri = Uri.parse("content://sms/inbox");// 收件箱
            // Sorting by date descending puts the newest inbox message first for moveToFirst;
            // older messages are never inspected.
            c = mContext.getContentResolver().query(inboxUri, null, null,
                    null, "date desc");
            if (c != null) {
                if (c.moveToFirst()) {
                    c.getString(c.getColumnIndex("address"));
                    String body = c.getString(c.getColumnIndex("body"));
                    if (body.contains("可以游戏")) { //根据内容标记识别验证码
                        // find takes the first run of six digits: a body holding "123456" yields
                        // "123456", and "12345678" also yields "123456".
                        Pattern pattern = Pattern.compile("(\\d{6})");
                        Matcher matcher = pattern.matcher(body);
                        if (matcher.find()) {
                            code = matcher.group(0);
                            Message message = Message.obtain();
                            // The receiving handler must match what 2457 to pick up the code,
                            // which obj carries as a String.
                            message.what = 2457;
                            message.obj = code;
                            mHandler.sendMessage(message);
                        }

                    }
                }
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // a message without a body, or a failed read, still closes the cursor
            if (c != null) {
                c.close();
            }
        }
    }
}
