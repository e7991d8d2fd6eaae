/*
 * Works on one order id from its arguments and one card list shared with UnionCardAdapter.
 * loadCards fetches the cards and refills that list in place. Adding and deleting each send a
 * request signed by cardCode, then call loadCards again on success, so the list shown is the
 * server's. The adapter reports swipe-deletes and taps by row position through onDelete and
 * onSelect.
 */
package com.EldaLio.module.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.EldaLio.api.model.UnionCard;
import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.params.AppContext;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.pay.PaymentHelper;
import com.EldaLio.module.pay.adapter.UnionCardAdapter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.net.http.ApiClient;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The player's saved bank cards for a UnionPay order: listed from Pay/CheckUnionPayCard, added
 * through Pay/AddUnionPayCard, deleted from the swipe menu through Pay/DeleteUnionPayCard.
 * Tapping a card pays the order with it.
 */
public class UnionInfoFragment extends BaseAccountFragment implements UnionCardAdapter.OnUnionCardActionListener {

    private String orderId;
    /**
     * Created once and then only cleared and refilled, never replaced, because the adapter holds
     * this same object.
     */
    private ArrayList<UnionCard> cards;
    private UnionCardAdapter adapter;
    private EditText numberInput;

    /**
     * The only way to build it, since onCreateView reads order_id from the arguments.
     */
    public static UnionInfoFragment newInstance(String orderId) {
        UnionInfoFragment fragment = new UnionInfoFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_unioninfo", "layout"), container, false);
        ListView listView = (ListView) root.findViewById(ResourceUtils.getIdResId(getActivity(), "unionListView"));
        numberInput = (EditText) root.findViewById(ResourceUtils.getIdResId(getActivity(), "unionCardNumber"));
        View addView = root.findViewById(ResourceUtils.getIdResId(getActivity(), "addUnionCard"));
        orderId = getArguments().getString("order_id");
        // The list starts empty; cards appear when the request in loadCards answers.
        cards = new ArrayList<>();
        adapter = new UnionCardAdapter(cards);
        adapter.setOnUnionCardActionListener(this);
        listView.setAdapter(adapter);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the number are trimmed, and the click stops when stringIsEmpty
                // reports the result empty.
                String number = numberInput.getText().toString().trim();
                if (stringIsEmpty(number, "请输入银行卡号")) {
                    return;
                }
                String userCode = UserManager.getInstance().getUser().getUid();
                // The request is kept in mSubscription like the others. The input is cleared at
                // once, before the server answers, and the list changes only after the reload.
                mSubscription.add(ApiClient.getInstance().addUnionPayCard(cardCode(userCode, number), userCode, reloadOnSuccess()));
                numberInput.setText("");
            }
        });
        loadCards();
        ((BaseAccountActivity) getActivity()).setTitle("银行卡");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);
        return root;
    }

    private void loadCards() {
        String userCode = UserManager.getInstance().getUser().getUid();
        // Signs the user code and order id with encryptToken followed by signKey. cardCode uses
        // the same key, adding the card number.
        String code = HttpUtils.signParams(AppContext.buildParams(userCode, orderId), GlobalConfig.encryptToken + GlobalConfig.signKey);
        mSubscription.add(ApiClient.getInstance().checkUnionPayCard(code, userCode, new CheckResultRequest<>(true, getActivity(), new ResponseCallback<String>() {
            @Override
            public void onError(String msg) {
                ToastUtils.show(getActivity(), msg);
            }

            @Override
            public void onSuccess(String data) {
                ArrayList<UnionCard> list = null;
                try {
                    // Reads the Data field as JSON text and parses it into cards. A missing or
                    // unparsable field leaves list null.
                    list = new Gson().fromJson(new JSONObject(data).optString("Data"), new TypeToken<ArrayList<UnionCard>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears and refills in place rather than assigning a new list, so the adapter
                // keeps showing this object. With a null list the shown list ends up empty.
                cards.clear();
                if (list != null) {
                    cards.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        })));
    }

    /**
     * Signature for one card of this order, shared by adding and deleting.
     */
    private String cardCode(String userCode, String cardNumber) {
        return HttpUtils.signParams(AppContext.buildCardParams(userCode, orderId, cardNumber), GlobalConfig.encryptToken + GlobalConfig.signKey);
    }

    /**
     * For adding and deleting: the list is loaded again once the server has taken the change.
     */
    private CheckResultRequest<String> reloadOnSuccess() {
        // Built fresh for each request. Success data is ignored and only triggers the reload; on
        // error the old list stays and the message is shown.
        return new CheckResultRequest<>(true, getActivity(), new ResponseCallback<String>() {
            @Override
            public void onError(String msg) {
                ToastUtils.show(getActivity(), msg);
            }

            @Override
            public void onSuccess(String data) {
                loadCards();
            }
        });
    }

    @Override
    public void onDelete(int position) {
        String userCode = UserManager.getInstance().getUser().getUid();
        // position is the adapter's row index; it matches cards because the adapter shows this
        // same list.
        mSubscription.add(ApiClient.getInstance().deleteUnionPayCard(cardCode(userCode, cards.get(position).getCardNumber()), userCode, reloadOnSuccess()));
    }

    @Override
    public void onSelect(int position) {
        // Pays with type 3, the id PayViewFragment routes here, and passes the tapped card's
        // number.
        new PaymentHelper(getActivity()).payByType(this, 3, orderId, cards.get(position).getCardNumber());
    }
}
