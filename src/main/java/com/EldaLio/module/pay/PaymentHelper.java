/*
 * Starts payments and hands the player on to the next screen. pay signs the order parameters and
 * sends them through ApiClient.payOrder. On success it copies the order details from PaymentInfo
 * onto the parsed PayResult, then either passes that result to SdkManager or opens
 * BaseAccountActivity with the raw reply. payByType signs an order id, plus a card number for type
 * 3, and sends it to one of four endpoints chosen by pay type; on success it records the order,
 * sets global paying flags and shows the returned URL. Both methods add their request to one
 * CompositeSubscription owned by the helper.
 */
package com.EldaLio.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.EldaLio.api.model.PayResult;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.pay.fragment.PayWebFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.SdkManager;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.utils.orderdb.OrderDbManager;
import com.EldaLio.utils.orderdb.OrderInfo;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PaymentHelper {

    public PaymentHelper() {
    }

    /**
     * Holds the Rx subscription of every request that pay and payByType start, as one set for the
     * life of this helper.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();


    public PaymentHelper(Context context) {
        this();
    }

    /**
     * Sends one order to the pay-order endpoint and routes the reply: an error is shown as a short
     * toast, and a success either goes to SdkManager or opens BaseAccountActivity as a pay screen.
     */
    public void pay(final Context context, final PaymentInfo paymentInfo) {

        // The logged-in user's uid is the default code; a non-empty code in paymentInfo replaces
        // it and is saved in UserManager with the current user name and password.
        String userCode = UserManager.getInstance().getUser().getUid();
        if (!TextUtils.isEmpty(paymentInfo.getUserCode())) {
            userCode = paymentInfo.getUserCode();
            UserManager.getInstance().saveUser(UserManager.getInstance().getUser().getUserName(), UserManager.getInstance().getUser().getPwd(), userCode);
        }
        Map<String, String> params = AppContext.buildPayParams(context, paymentInfo, userCode);
        // Pay requests are encrypted with the session token followed by signKey, as PaymentChecker's.
        String signParams = HttpUtils.signParams(params, GlobalConfig.encryptToken + GlobalConfig.signKey);
        Subscription subscription = ApiClient.getInstance().payOrder(signParams, userCode,
                new CheckResultRequest(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String errorData) {
                        Toast.makeText(context, errorData, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        // data is the JSON reply; it is parsed here and also forwarded unparsed as
                        // the pay_info extra.
                        PayResult payResult = gson.fromJson(data, PayResult.class);

                        // The reply supplies server fields such as the pay channel, so the bill,
                        // product, server, role and player details are copied in from paymentInfo.
                        payResult.setBillNo(paymentInfo.getBillNo());
                        payResult.setProductId(paymentInfo.getProductId());
                        payResult.setExtraInfo(paymentInfo.getExtraInfo());

                        payResult.setServerName(paymentInfo.getServerName());
                        payResult.setServerId(paymentInfo.getServerId());

                        payResult.setRoleName(paymentInfo.getRoleName());
                        payResult.setRoleId(paymentInfo.getRoleId());

                        payResult.setLevel(paymentInfo.getLevel());
                        payResult.setVip(paymentInfo.getVip());
                        payResult.setBalance(paymentInfo.getBalance());
                        payResult.setCurrency(paymentInfo.getCurrency());
                        payResult.setPartyName(paymentInfo.getPartyName());

                        //渠道一致时直接交给SDK处理（渠道14除外），否则打开支付页面
                        if (GlobalConfig.okAgent.equals(payResult.getPayChannel())) {
                            // Example: okAgent "14" with payChannel "14" passes the first test but
                            // still opens the pay screen, as a mismatch would; okAgent "3" with
                            // payChannel "3" goes to the SDK.
                            if (GlobalConfig.okAgent.equals("14")) {
                                Intent intent = new Intent(context, BaseAccountActivity.class);
                                Bundle bundle = new Bundle();
                                // The screen gets the raw JSON string, not the enriched PayResult,
                                // so the fields copied from paymentInfo are not passed along; this
                                // class always sends showingType 2.
                                bundle.putString("pay_info", data);
                                intent.putExtras(bundle);
                                intent.putExtra("showingType", 2);
                                // context is cast to Activity after the start to set a 0, 0
                                // transition, so this path needs an Activity context.
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(0, 0);
                            } else {
                                SdkManager.getInstance().applyOptions(context, payResult);
                            }
                        } else {
                            Intent intent = new Intent(context, BaseAccountActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("pay_info", data);
                            intent.putExtras(bundle);
                            intent.putExtra("showingType", 2);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }


                    }
                }));
        subscriptions.add(subscription);
    }

    /**
     * Asks the endpoint of the chosen pay type for the pay page of the order: 1 Alipay, 2 WeChat,
     * 3 a saved bank card (cardNumber), 4 the backup page, 5 Huabei. On the answer the order is
     * stored for PaymentChecker, which is started when the pay page closes, and the player is
     * handed over: an http(s) URL opens in PayWebFragment, any other URL starts the app it names.
     */
    public void payByType(final BaseAccountFragment fragment, int payType, final String orderId, String cardNumber) {
        // The fragment's activity is the context for the request, the toast, the order database
        // and the app launch, so the fragment must be attached when this is called.
        final Activity activity = fragment.getActivity();
        final String userCode = UserManager.getInstance().getUser().getUid();
        String key = GlobalConfig.encryptToken + GlobalConfig.signKey;
        // Only type 3 signs card parameters that include cardNumber; other types sign just the
        // user code and order id, so cardNumber is not used for them.
        String code = payType == 3 ? HttpUtils.signParams(AppContext.buildCardParams(userCode, orderId, cardNumber), key)
                : HttpUtils.signParams(AppContext.buildParams(userCode, orderId), key);
        CheckResultRequest<String> request = new CheckResultRequest<>(true, activity, new ResponseCallback<String>() {
            @Override
            public void onError(String msg) {
                ToastUtils.show(activity, msg);
            }

            @Override
            public void onSuccess(String data) {
                PayResult payResult = new Gson().fromJson(data, PayResult.class);
                // Each successful reply adds a record holding the order id, the user code, today's
                // date as yyyy-MM-dd in the device time zone, and the current token.
                OrderDbManager.getInstance(activity).insertOrderInfo(new OrderInfo(orderId, userCode,
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date()), GlobalConfig.encryptToken));
                // The three global flags are set on every success and are not cleared here;
                // payingOrderId marks this order as the one in progress.
                GlobalConfig.isPaying = true;
                GlobalConfig.payingOrderId = orderId;
                GlobalConfig.pendingLogout = true;
                String url = payResult.getPayUrl();
                // A URL that begins with http or https opens in PayWebFragment inside the account
                // screen; any other scheme goes to openApp.
                if (url.startsWith("http")) {
                    fragment.replaceFragmentToAccountActivity(PayWebFragment.newInstance(url), true);
                } else {
                    PayWebFragment.openApp(activity, url);
                }
            }
        });
        Subscription subscription;
        // Types 1, 2 and 5 have endpoints of their own; 3, 4 and any other value use payNative,
        // and type 3 differs only in the card parameters signed above.
        switch (payType) {
            case 1:
                subscription = ApiClient.getInstance().alipayNative(code, userCode, request);
                break;
            case 2:
                subscription = ApiClient.getInstance().weixinPayNative(code, userCode, request);
                break;
            case 5:
                subscription = ApiClient.getInstance().huabeiPay(code, userCode, request);
                break;
            default:
                subscription = ApiClient.getInstance().payNative(code, userCode, request);
                break;
        }
        subscriptions.add(subscription);
    }
}
