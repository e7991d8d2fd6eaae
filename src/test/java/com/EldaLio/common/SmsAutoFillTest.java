/*
 * Checks that the phone-login code screen reads the SMS inbox once READ_SMS is granted, and fills
 * the code field only from a message carrying the server's code. SmsProvider takes the place of
 * the SMS content provider under the authority "sms". Its insert appends a row and notifies on the
 * row's URI, and its query returns all rows, newest first. The test registers the provider,
 * reaches the phone login screen, requests a code from the fake server and grants the permission.
 * It then inserts an unrelated message followed by the real one.
 */
package com.EldaLio.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldatra.sgkzTAND.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsAutoFillTest {

    /** The phone's SMS store: an inbox that tells its observers of each new message. */
    public static class SmsProvider extends ContentProvider {
        /**
         * Each row holds the address, the body and the receive time in milliseconds, kept in
         * arrival order.
         */
        private final List<Object[]> inbox = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored, and every message is returned.
            MatrixCursor cursor = new MatrixCursor(new String[]{"address", "body", "date"});
            // Walking backwards puts the latest message in the first row.
            for (int i = inbox.size() - 1; i >= 0; i--) {
                cursor.addRow(inbox.get(i));
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inbox.add(new Object[]{values.getAsString("address"), values.getAsString("body"), System.currentTimeMillis()});
            Uri row = Uri.withAppendedPath(uri, String.valueOf(inbox.size()));
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void codeFromANewInboxMessageFillsTheCodeFieldOnceReadSmsIsGranted() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Activity login = GameHost.next(GameHost.startGame());
        // READ_SMS starts out denied, so the code screen has to request it.
        shadowOf(login.getApplication()).denyPermissions(Manifest.permission.READ_SMS);
        GameHost.click(login, "k_frg_login_first_phone_login");
        Activity phone = GameHost.next(login);
        GameHost.<EditText>view(phone, "k_frg_phone_login_phone_num").setText("13912345678");
        GameHost.click(phone, "k_frg_phone_login_fetch_code");
        // The code is only read after the fake server has issued one to this number.
        GameHost.waitFor(() -> GameHost.server().lastSmsCode("13912345678") != null);
        TextView codeField = GameHost.view(phone, "k_frg_login_phone_code_input");

        // the code screen asks for READ_SMS and the player allows it
        int requestCode = shadowOf(phone).getLastRequestedPermission().requestCode;
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        phone.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});

        receive(phone, "您的快递已到，取件码123456");
        // A message without the code leaves the field empty.
        assertEquals("", codeField.getText().toString());
        String code = GameHost.server().lastSmsCode("13912345678");
        receive(phone, "【游戏】验证码" + code + "，输入后即可以游戏，5分钟内有效");
        // The field is filled some time after the insert, so the test polls for it.
        GameHost.waitFor(() -> code.equals(codeField.getText().toString()));
    }

    private static void receive(Activity phone, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", "10690000");
        sms.put("body", body);
        // The insert goes through the resolver to SmsProvider, which notifies observers, and
        // idling lets the screen react.
        phone.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        GameHost.idle();
    }
}
