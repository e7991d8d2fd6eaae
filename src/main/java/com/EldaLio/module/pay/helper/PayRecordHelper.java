/*
 * Fetches the current user's recent recharge orders and reports them to a PayRecordView.
 * loadRecords signs the uid and count, sends the request through ApiClient, and reads the reply's
 * Data field as a list of OrderRecord. A list that is empty or cannot be read is reported as a
 * failure. Every request is held in one CompositeSubscription, so unsubscribe cancels whatever is
 * still pending, and subscribe must run again before new requests are made after that.
 */
package com.EldaLio.module.pay.helper;

import android.content.Context;

import com.EldaLio.api.model.OrderRecord;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.pay.contract.payrecord.PayRecordPresenter;
import com.EldaLio.module.pay.contract.payrecord.PayRecordView;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of the pay record list: asks Pay/Log for the current user's latest count orders and
 * hands the Data list to the view. It registers itself with the view it is built for.
 */
public class PayRecordHelper implements PayRecordPresenter {

    private PayRecordView view;
    private CompositeSubscription subscriptions;

    public PayRecordHelper(PayRecordView view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        view.setPresenter(this);
    }

    @Override
    public void loadRecords(Context context, int count) {
        String userCode = UserManager.getInstance().getUser().getUid();
        // The signature covers the parameters built from the uid and count, keyed with
        // encryptToken followed by signKey; payLog then receives both the signature and the user
        // code.
        String code = HttpUtils.signParams(AppContext.buildRecordParams(userCode, count), GlobalConfig.encryptToken + GlobalConfig.signKey);
        subscriptions.add(ApiClient.getInstance().payLog(code, userCode, new CheckResultRequest<>(true, context, new ResponseCallback<String>() {
            @Override
            public void onError(String msg) {
                view.onLoadFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                ArrayList<OrderRecord> records = null;
                // A parse exception is only printed and leaves records null, so it ends in the
                // same no-records failure as an empty list; for example, a reply whose Data is []
                // gives size 0 and that message.
                try {
                    records = new Gson().fromJson(new JSONObject(data).optString("Data"), new TypeToken<ArrayList<OrderRecord>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (records != null && records.size() > 0) {
                    view.onLoadSuccess(records);
                } else {
                    view.onLoadFailed("暂无充值记录");
                }
            }
        })));
    }

    /**
     * After unsubscribe, a new container takes the next requests.
     */
    @Override
    public void subscribe() {
        // An unsubscribed CompositeSubscription unsubscribes anything added to it at once, so
        // without this swap a later loadRecords would be cancelled as soon as it started.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    /**
     * Drops the requests still running, so no answer reaches a closed list.
     */
    @Override
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }
}
