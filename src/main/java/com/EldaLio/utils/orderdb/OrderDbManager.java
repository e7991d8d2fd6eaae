/*
 * Keeps one process-wide manager that holds a single writable database from OrderDbHelper and
 * stores OrderInfo rows in the orderReport table. Rows are inserted one per transaction, read all
 * at once, and deleted by orderId, one id or all ids. Every method catches and prints its own
 * exceptions instead of throwing. Callers therefore see a null instance, an empty or partial list,
 * or a silent no-op when something fails.
 */
package com.EldaLio.utils.orderdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.common.LApplication;
import com.EldaLio.sdk.OkGameSdk;

import java.util.ArrayList;
import java.util.List;

public class OrderDbManager {

    public static final String TAG = "DBManager";
    private final OrderDbHelper helper;
    private final SQLiteDatabase database;

    private static OrderDbManager instance = null;

    /**
     * A null context falls back to the LApplication context, then to the OkGameSdk activity. Only
     * the application context is kept. A context passed after the first successful call is
     * ignored. If every source is null, the resulting exception is caught and null is returned.
     */
    public static OrderDbManager getInstance(Context context) {
        try {
            if (context == null) {
                if (LApplication.getAppContext() != null) {
                    context = LApplication.getAppContext();
                } else {
                    context = OkGameSdk.getInstance().activity;
                }
            }
            if (instance == null) {
                synchronized (OrderDbManager.class) {
                    if (instance == null) {
                        instance = new OrderDbManager(context.getApplicationContext());
                    }
                }
            }
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The writable database opens here, which creates the table through OrderDbHelper.onCreate on
     * first use. Each direct construction opens its own helper, separate from the singleton.
     */
    public OrderDbManager(Context context) {
        helper = new OrderDbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Saves an order record in one transaction.
     */
    public void insertOrderInfo(OrderInfo orderInfo) {
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached; otherwise it rolls back. SQLiteDatabase.insert reports failure by returning -1
        // rather than throwing, so such a transaction still commits. There is no unique
        // constraint, so the same orderId can be stored twice.
        try {
            database.beginTransaction();    //开始事务
            try {
                ContentValues values = new ContentValues();
                values.put(OrderDbHelper.COLUMN_USER_CODE, orderInfo.getUserCode());
                values.put(OrderDbHelper.COLUMN_ORDER_ID, orderInfo.getOrderId());
                values.put(OrderDbHelper.COLUMN_DATE_STR, orderInfo.getDateStr());
                values.put(OrderDbHelper.COLUMN_ENCRYPT_TOKEN, orderInfo.getEncryptToken());

                database.insert(OrderDbHelper.TABLE_NAME, "", values);
                database.setTransactionSuccessful();    //设置事务标志为成功，当结束事务时就会提交事务
                Log.i(TAG, "insert orderInfo success !!!");
            } finally {
                database.endTransaction();    //结束事务
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<OrderInfo> getAllOrderInfos() {
        // The list is created before the query, so no rows gives an empty list. A failure partway
        // through returns the rows read so far.
        List<OrderInfo> orderInfoList = null;
        try {
            orderInfoList = new ArrayList();
            try {
                Cursor cursor = database.rawQuery("select * from " + OrderDbHelper.TABLE_NAME, null);
                while (cursor.moveToNext()) {
                    OrderInfo orderInfo = new OrderInfo();
                    // Columns are looked up by name, so this works whatever order the CREATE
                    // statement uses.
                    orderInfo.setUserCode(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_USER_CODE)));
                    orderInfo.setOrderId(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_ORDER_ID)));
                    orderInfo.setDateStr(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_DATE_STR)));
                    orderInfo.setEncryptToken(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_ENCRYPT_TOKEN)));
                    orderInfoList.add(orderInfo);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderInfoList;
    }

    public void deleteOrderInfoByOrderId(String orderId) {
        try {
            // A null or empty orderId does nothing. The id is bound to the `?` placeholder, and
            // every row with that id is removed.
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            database.execSQL("delete from " + OrderDbHelper.TABLE_NAME + " where " + OrderDbHelper.COLUMN_ORDER_ID + "= ? ", new String[]{orderId});
            Log.i(TAG, "deleteOrderInfoByOrderId orderId=" + orderId + " ,success !!!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllOrderInfos() {
        Cursor cursor = null;
        try {
            // Each row is deleted through its orderId. Rows whose orderId is null or empty are
            // skipped by deleteOrderInfoByOrderId and stay in the table.
            cursor = database.rawQuery("select * from " + OrderDbHelper.TABLE_NAME, null);
            while (cursor.moveToNext()) {
                deleteOrderInfoByOrderId(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_ORDER_ID)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
