/*
 * Persists three kinds of data. The logged-in users are one encrypted JSON file under SAVE_DIR on
 * external storage. The login-box dropdown records are an encrypted JSON string under one key of a
 * private SharedPreferences file. Plain settings and line-based string lists are stored as well.
 * Both user lists follow the same path: read and decrypt, drop entries with the same name, append,
 * then encrypt and write the whole list back. So names stay unique and the newest entry is always
 * last. Read or parse failures are logged and give an empty list.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.EldaLio.common.LApplication;
import com.EldaLio.user.LoginUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存：登录过的用户（外部存储 SAVE_DIR 下，需存储权限，换包后仍在）、登录框下拉用的账号记录与
 * 其他键值（应用私有的 SharedPreferences）、以及 SAVE_DIR 下的字符串列表文件。
 */
public class LocalUserStore {

    /**
     * 外部存储下以包名命名的目录，以分隔符结尾
     */
    public static String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + (LApplication.getAppContext() == null ? "" : LApplication.getAppContext().getPackageName()) + File.separator;

    private static final String PREFS_NAME = "okgame_sdk";
    private static final String USERS_FILE = "login_users";
    /**
     * Key inside PREFS_NAME whose value is the encrypted records text.
     */
    private static final String RECORDS_KEY = "login_records";

    /**
     * Every accessor below dereferences context, so a null context throws NullPointerException.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * 保存登录过的用户，同名的旧记录被替换；最近一次在列表末尾
     */
    public static void saveLoginUser(Context context, LoginUser user) {
        // Users without a name are never stored, so every stored entry can be matched by name.
        if (user == null || TextUtils.isEmpty(user.getName())) {
            return;
        }
        List<LoginUser> users = getLoginUsers();
        removeByName(users, user.getName());
        users.add(user);
        // The whole list is rewritten on each save. A write failure, for example without storage
        // permission, is only logged and leaves the old file as it was.
        writeFile(SAVE_DIR + USERS_FILE, toText(users));
    }

    /**
     * 登录过的用户，按登录先后排列（最近的在末尾）；每次返回新的列表
     */
    public static List<LoginUser> getLoginUsers() {
        // A missing file reads as "". That, or any failure to decrypt or parse, ends as an empty
        // list.
        return fromText(readFile(SAVE_DIR + USERS_FILE));
    }

    public static void removeUser(String name) {
        List<LoginUser> users = getLoginUsers();
        // The file is rewritten only when an entry was actually removed.
        if (removeByName(users, name)) {
            writeFile(SAVE_DIR + USERS_FILE, toText(users));
        }
    }

    /**
     * 保存一条登录框下拉记录（账号或手机号及密码），不需要存储权限
     */
    public static void saveLoginInfo(Context context, String name, String password) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        List<LoginUser> records = getLoginRecords(context);
        removeByName(records, name);
        // Records are always typed ACCOUNT_PWD, including phone numbers added through savePhone.
        records.add(new LoginUser(name, password, LoginUser.LoginType.ACCOUNT_PWD));
        putString(context, RECORDS_KEY, toText(records));
    }

    /**
     * 记下手机号供手机登录框下拉；已有该号码的记录时不变
     */
    public static void savePhone(String phone) {
        Context context = LApplication.getAppContext();
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // An already known number keeps its stored password and its position. Going through
        // saveLoginInfo would move it to the end with an empty password.
        for (LoginUser record : getLoginRecords(context)) {
            if (phone.equals(record.getName())) {
                return;
            }
        }
        saveLoginInfo(context, phone, "");
    }

    public static List<LoginUser> getLoginRecords(Context context) {
        return fromText(getString(context, RECORDS_KEY, ""));
    }

    public static void removeLoginRecord(Context context, String name) {
        List<LoginUser> records = getLoginRecords(context);
        if (removeByName(records, name)) {
            putString(context, RECORDS_KEY, toText(records));
        }
    }

    /**
     * 申请存储权限后回调（保存登录用户前调用）
     */
    public static void requestStoragePermission(Activity activity, PermissionsUtil.PermissionCallback callback) {
        // The callback is handed to PermissionsUtil, and the message is the text shown when the
        // permission is refused.
        PermissionsUtil.checkAndRequestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE",
                "拒绝该权限，下次登录将无法使用自动登录功能", callback);
    }

    /**
     * Takes a full path, unlike saveList, which takes a name under SAVE_DIR. Blank lines are
     * dropped, so "a\n\nb\n" gives ["a", "b"].
     */
    public static List<String> readList(Context context, String path) {
        List<String> list = new ArrayList<>();
        String text = readFile(path);
        for (String line : text.split("\n")) {
            if (!TextUtils.isEmpty(line)) {
                list.add(line);
            }
        }
        return list;
    }

    public static void saveList(List<String> list, String name) {
        // An item containing "\n" comes back from readList as several items.
        writeFile(SAVE_DIR + name, TextUtils.join("\n", list));
    }

    private static boolean removeByName(List<LoginUser> users, String name) {
        boolean removed = false;
        // Walking backwards lets remove(i) run without shifting entries not yet visited. Every
        // match is removed, including duplicates, and null entries are skipped.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i) != null && TextUtils.equals(users.get(i).getName(), name)) {
                users.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static String toText(List<LoginUser> users) {
        // Gson JSON is encrypted by SecurityUtils. fromText reverses the same two steps.
        return SecurityUtils.encrypt(new Gson().toJson(users));
    }

    private static List<LoginUser> fromText(String text) {
        List<LoginUser> users = null;
        try {
            // The anonymous TypeToken subclass keeps the List element type, so Gson builds
            // LoginUser objects instead of maps.
            users = new Gson().fromJson(SecurityUtils.decrypt(text), new TypeToken<List<LoginUser>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.logDebug("读取本地用户出错 " + e);
        }
        // Always a non-null list, so callers can add to it and remove from it directly.
        return users == null ? new ArrayList<LoginUser>() : users;
    }

    private static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is re-terminated with '\n', so any original line endings come back
                    // as '\n' and non-empty text always ends with one.
                    builder.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            LogUtils.logDebug("读取文件出错 " + path + " " + e);
        }
        return builder.toString();
    }

    private static void writeFile(String path, String text) {
        try {
            File file = new File(path);
            // A failure to create the directory shows up as an exception when the stream opens,
            // and is logged below.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // FileOutputStream truncates an existing file, so the text fully replaces the old
            // content.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            LogUtils.logDebug("写入文件出错 " + path + " " + e);
        }
    }
}
