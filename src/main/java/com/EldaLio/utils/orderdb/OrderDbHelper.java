/*
 * Opens the SQLite database "okGame" at version 1. On first creation it makes the orderReport
 * table, which has an integer _id plus four text columns. The public name constants are what
 * OrderDbManager uses to read and write rows.
 */
package com.EldaLio.utils.orderdb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "okGame";
    private static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "orderReport";
    public static String COLUMN_USER_CODE = "userCode";
    public static String COLUMN_ORDER_ID = "orderId";
    public static String COLUMN_DATE_STR = "dateStr";
    public static String COLUMN_ENCRYPT_TOKEN = "encryptToken";

    /**
     * `_id INTEGER PRIMARY KEY` is SQLite's rowid, so inserts get it assigned. `char(50)` only
     * gives TEXT affinity, and SQLite does not limit values to 50 characters.
     */
    private static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "_id " + " INTEGER PRIMARY KEY ,"
            + COLUMN_USER_CODE + " char(50) ,"
            + COLUMN_ORDER_ID + " char(50) ,"
            + COLUMN_DATE_STR + " char(50) ,"
            + COLUMN_ENCRYPT_TOKEN + " char(50) "
            + ")";

    public OrderDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet. If this step fails, the
        // error is printed and swallowed, so the table is missing and later queries on it fail.
        try {
            db.execSQL(CREATE_TABLE_SQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With DB_VERSION at 1 this is never called. Raising the version would call it and leave the
     * schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
