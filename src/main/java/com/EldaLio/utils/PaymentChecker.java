/*
 * Re-checks unfinished orders stored in the local order database with the server, and completes
 * them once payment is confirmed. checkPendingOrders picks the current user's orders, skips ids
 * already scheduled, and queues one delayed check per order. Checks run as posts on the main
 * looper. A pending answer reschedules the check with a growing delay until a final attempt clears
 * the paying state in GlobalConfig. On success, the order is deleted, the user is recorded in the
 * "isNew" list, OkGameSdk is notified, and ChannelEventReporter sends the payment to each enabled
 * ad channel.
 */
package com.EldaLio.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.api.model.PaymentStatus;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.common.LApplication;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.orderdb.OrderDbManager;
import com.EldaLio.utils.orderdb.OrderInfo;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PaymentChecker {
    /**
     * Delays are in milliseconds. The first check runs 30 s after scheduling and later checks wait
     * 90 s and then 120 s, so a still-pending order gets its third and final check about 240 s
     * after scheduling. maxCheckDelay serves only as the above-threshold marker for that final
     * round; it is never used as a wait.
     */
    private int initialDelay = 30000;
    private int secondDelay = 90000;
    private int secondNeedCheckThreshold = 120000;
    private int maxCheckDelay = 400000;

    /**
     * This single-thread pool only posts to the main-looper Handler and does not wait, so all
     * timing and network callbacks happen on the main thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Maps a user code to the order ids already scheduled on this instance. Entries are added but
     * not removed here, so a later checkPendingOrders call on the same instance skips those
     * orders.
     */
    private Map<String, List<String>> checkingOrderIds = new HashMap<>();

    private static final String TAG = "PaymentUtil";

    /**
     * Safe to call repeatedly: each stored order of the current user is scheduled at most once per
     * instance. Orders belonging to other users stay in the database untouched.
     */
    public void checkPendingOrders() {
        try {
            // Recreates the executor and formatter if they are null, so the method does not depend
            // on the field initialisers having run.
            if (executor == null) {
                executor = Executors.newFixedThreadPool(1);
            }
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            List<OrderInfo> list = OrderDbManager.getInstance(LApplication.getAppContext()).getAllOrderInfos();
            if (null != list && list.size() > 0) {
                for (OrderInfo orderInfo : list) {
                    final String userCode = orderInfo.getUserCode();
                    // If the current user is null, the exception is thrown outside the per-order
                    // try, caught by the outer catch, and the remaining orders are not scheduled.
                    if (UserManager.getInstance().getUser().getUid().equals(userCode)) {
                        try {
                            final String orderIdString = orderInfo.getOrderId();
                            // If an id is already in the user's list, it is skipped with
                            // `continue`; a new id is appended, or a fresh list is created for a
                            // user not seen before.
                            if (null != checkingOrderIds) {
                                if (!checkingOrderIds.isEmpty()) {
                                    List<String> list1 = checkingOrderIds.get(userCode);
                                    if (null != list1) {
                                        if (!list1.contains(orderIdString)) {
                                            list1.add(orderIdString);
                                            checkingOrderIds.put(userCode, list1);
                                        } else {
                                            Log.i(TAG, "callbackPayResult: orderId = " + orderIdString + ", is have checking !!!");
                                            continue;
                                        }
                                    } else {
                                        putCheckingOrder(userCode, orderIdString);
                                    }
                                } else {
                                    putCheckingOrder(userCode, orderIdString);
                                }
                            }
                            // The current global token always takes precedence over the one stored
                            // with the order. A null stored token throws here; the per-order catch
                            // then skips that order, which is already marked as checking.
                            String encryptToken = orderInfo.getEncryptToken();
                            if (!encryptToken.equals(GlobalConfig.encryptToken)) {
                                encryptToken = GlobalConfig.encryptToken;
                            }
                            final String finalEncryptToken = encryptToken;
                            Runnable runnable = createDelayedCheck(orderIdString, userCode, finalEncryptToken);
                            if (null != runnable) {
                                executor.execute(runnable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putCheckingOrder(String userCode, String orderIdString) {
        List<String> list = new ArrayList<>();
        list.add(orderIdString);
        if (null != checkingOrderIds) {
            checkingOrderIds.put(userCode, list);
        }
    }

    /**
     * The returned runnable does not check anything itself; it posts the first check for
     * initialDelay. It passes secondDelay as delayTime and callFromInner false, which starts the
     * schedule traced at the fields.
     */
    private Runnable createDelayedCheck(final String orderIdString, final String userCode, final String finalEncryptToken) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Handler delayHandler = new Handler(Looper.getMainLooper());
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestPaymentResult(orderIdString, userCode, finalEncryptToken, false, secondDelay, false);
                        }
                    }, initialDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * delayTime is both how long to wait before the next check and which stage this call is in.
     * callFromInner is true only for rescheduled checks, and only then may a final pending result
     * delete the order.
     */
    private void requestPaymentResult(final String orderId, final String userCode, final String encryptToken, boolean isFirstCheck, final long delayTime, final boolean callFromInner) {
        // If the order id, user code or token is empty, no request is made and the order stays in
        // the database.
        if (TextUtils.isEmpty(orderId) | TextUtils.isEmpty(userCode) | TextUtils.isEmpty(encryptToken)) {
            return;
        }
        Log.i(TAG, "requestPaymentResult2: orderId=" + orderId + ", is checking !!! callFromInner=" + callFromInner);
        // Parameters are signed with the order's token concatenated with GlobalConfig.signKey, so
        // the token used here must match the one the server expects for this order.
        String signParams = HttpUtils.signParams(AppContext.buildParams(userCode, orderId), encryptToken + GlobalConfig.signKey);
        CheckResultRequest<String> request = new CheckResultRequest<>(isFirstCheck, LApplication.getAppContext().getApplicationContext(), new ResponseCallback<String>() {
            @Override
            public void onError(String message) {
                Log.i(TAG, "requestPaymentResult2 -> onError: " + message);
                // Any request error deletes the stored order, so it is not retried by later
                // checkPendingOrders calls.
                OrderDbManager.getInstance(LApplication.getAppContext()).deleteOrderInfoByOrderId(orderId);
            }

            @Override
            public void onSuccess(String result) {
                PaymentStatus paymentStatus = new Gson().fromJson(result, PaymentStatus.class);
                Log.e(TAG, "order checking back info = " + paymentStatus.toString());
                // Only "0" (paid) and "1" (pending) are handled; any other status does nothing and
                // the order stays stored for a later checkPendingOrders run.
                switch (paymentStatus.getStatus()) {
                    case "0":
                        Log.i(TAG, "paySuccess: orderId=" + orderId);
                        // Clears the global paying state before notifying OkGameSdk, so code
                        // reacting to the notification sees no payment in progress.
                        GlobalConfig.isPaying = false;
                        GlobalConfig.payingOrderId = "";
                        OkGameSdk.getInstance().notifyPaySuccess(paymentStatus.getBillNo());
                        String defaultGame = LApplication.getAppContext().getPackageName();
                        // The isNew list lives under the package name on external storage. If the
                        // file is missing or empty, a new one-element list is saved; otherwise the
                        // user code is appended only when absent, so each user appears once.
                        String dir_isNew = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + defaultGame + "/isNew";
                        boolean isDirExists = new File(dir_isNew).exists();
                        if (isDirExists) {
                            List<String> list = LocalUserStore.readList(LApplication.getAppContext(), dir_isNew);
                            if (list != null && list.size() > 0) {
                                boolean bool = false;
                                for (String str : list) {
                                    if (str.equals(userCode)) {
                                        bool = true;
                                    }
                                }
                                if (!bool) {
                                    list.add(userCode);
                                    LocalUserStore.saveList(list, "isNew");
                                }
                            } else {
                                list = new ArrayList<>();
                                list.add(userCode);
                                LocalUserStore.saveList(list, "isNew");
                            }

                        } else {
                            List<String> list = new ArrayList<>();
                            list.add(userCode);
                            LocalUserStore.saveList(list, "isNew");
                        }

                        // Each enabled channel gets its own reporter call. reportGdtOrder checks
                        // the gdt flag again, while reportJrttPurchase relies on the check here.
                        if (GlobalConfig.gdtEnabled) {
                            ChannelEventReporter reporter = new ChannelEventReporter();
                            reporter.reportGdtOrder(paymentStatus);
                        }
                        if (GlobalConfig.jrttEnabled) {
                            ChannelEventReporter reporter = new ChannelEventReporter();
                            reporter.reportJrttPurchase(paymentStatus);
                        }
                        if (GlobalConfig.kwaiEnabled) {
                            ChannelEventReporter reporter = new ChannelEventReporter();
                            reporter.reportKsPurchase(paymentStatus);
                        }
                        if (GlobalConfig.gismEnabled) {
                            ChannelEventReporter reporter = new ChannelEventReporter();
                            reporter.reportGismPayment(paymentStatus);
                        }
                        // The order is deleted only after the reports above, so an exception in
                        // them leaves the order stored.
                        OrderDbManager.getInstance(LApplication.getAppContext()).deleteOrderInfoByOrderId(orderId);
                        break;
                    case "1":
                        // Example: the first call has delayTime 90000, which is below 120000, so
                        // the next check runs 90 s later with delayTime 120000. That call matches
                        // the branch below and waits 120 s more with delayTime 400000.
                        if (delayTime > 0 && delayTime < secondNeedCheckThreshold) {
                            Handler delayHandler = new Handler(Looper.getMainLooper());
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestPaymentResult(orderId, userCode, encryptToken, false, secondNeedCheckThreshold, true);
                                }
                            }, delayTime);
                        } else {
                            if (delayTime == secondNeedCheckThreshold) {
                                Handler delayHandler = new Handler(Looper.getMainLooper());
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestPaymentResult(orderId, userCode, encryptToken, false, maxCheckDelay, true);
                                    }
                                }, delayTime);
                            } else {
                                // Only a stage above the threshold, meaning the 400000 round, ends
                                // the checks. It clears the paying state and deletes the order
                                // only for a rescheduled call, so a non-inner call with a large
                                // delay would keep the order.
                                if (delayTime > secondNeedCheckThreshold) {
                                    GlobalConfig.isPaying = false;
                                    GlobalConfig.payingOrderId = "";
                                    if (callFromInner) {
                                        Log.i(TAG, "onNext: delete orderId=" + orderId);
                                        OrderDbManager.getInstance(LApplication.getAppContext()).deleteOrderInfoByOrderId(orderId);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
        // The subscription is added to a local CompositeSubscription that is not kept, so nothing
        // here can cancel the request once it starts.
        CompositeSubscription subscriptions = new CompositeSubscription();
        Subscription subscription = ApiClient.getInstance().dismantleItem(signParams, userCode, request);
        subscriptions.add(subscription);
    }

}
