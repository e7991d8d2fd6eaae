/*
 * Builds the page from PayResult JSON in the intent. Its PayType list is the selection state
 * shared by the adapter, the row-click handler and pay(). The first type starts selected, each tap
 * moves the single selection, and confirm runs pay(). pay() sends type 3 to the card list and
 * every other type to PaymentHelper with the order id.
 */
package com.EldaLio.module.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.model.PayResult;
import com.EldaLio.api.model.PayType;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.pay.PaymentHelper;
import com.EldaLio.module.pay.adapter.PayTypeAdapter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The pay page (showingType 2): the order's amount and the pay types the Pay/Order answer offers,
 * read from the activity's "pay_info" extra. Tapping a type selects it; confirming asks that
 * type's endpoint for the pay page, or opens the saved bank cards for UnionPay (type 3).
 */
public class PayViewFragment extends BaseAccountFragment {

    /**
     * Parsed once in onCreateView; pay() later reads its order id.
     */
    private PayResult payResult;
    /**
     * The same object the adapter shows, so changed flags appear after notifyDataSetChanged.
     */
    private ArrayList<PayType> payTypes;
    private PayTypeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_pay", "layout"), container, false);
        TextView amountView = (TextView) root.findViewById(ResourceUtils.getIdResId(getActivity(), "payAmount"));
        ListView listView = (ListView) root.findViewById(ResourceUtils.getIdResId(getActivity(), "payTypeListView"));
        TextView confirmView = (TextView) root.findViewById(ResourceUtils.getIdResId(getActivity(), "payConfirm"));

        // Requires the pay_info extra to hold PayResult JSON.
        payResult = new Gson().fromJson(getActivity().getIntent().getStringExtra("pay_info"), PayResult.class);
        // For example, an amount of 6 is shown as "¥6".
        amountView.setText("¥" + payResult.getAmount());
        payTypes = payResult.getPayTypes();
        // Preselecting the first type lets confirm work without a tap. With an empty list nothing
        // is selected, and pay() shows the choose-a-method toast instead.
        if (payTypes != null && payTypes.size() > 0) {
            payTypes.get(0).setSelected(true);
        }
        adapter = new PayTypeAdapter(payTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag and then setting the tapped row keeps at most one selected.
                // Tapping the third of three rows leaves false, false, true.
                for (PayType payType : payTypes) {
                    payType.setSelected(false);
                }
                payTypes.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        ((BaseAccountActivity) getActivity()).setTitle("支付");
        ((BaseAccountActivity) getActivity()).setBackVisible(false);
        return root;
    }

    private void pay() {
        PayType selected = null;
        // Takes the last selected entry; the click handler ensures there is at most one.
        if (payTypes != null) {
            for (PayType payType : payTypes) {
                if (payType.isSelected()) {
                    selected = payType;
                }
            }
        }
        if (selected == null) {
            ToastUtils.show(getActivity(), "请选择支付方式");
            return;
        }
        // Type 3 first needs a bank card, so UnionInfoFragment is opened with the order id and the
        // card is chosen there.
        if (selected.getId() == 3) {
            replaceFragmentToAccountActivity(UnionInfoFragment.newInstance(payResult.getOrderId()), true);
        } else {
            new PaymentHelper(getActivity()).payByType(this, selected.getId(), payResult.getOrderId(), "");
        }
    }
}
