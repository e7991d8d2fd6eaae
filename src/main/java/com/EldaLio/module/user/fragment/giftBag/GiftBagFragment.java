/*
 * Shows either the full gift list or the user's own gifts in one ListView, driven by two
 * presenters. The list presenter loads on every start and on the all-gifts tap, and the own-gifts
 * presenter loads on the mine tap. Both feed either showGifts, which installs a new adapter with
 * this fragment as row listener, or showMessage, which switches to the empty view for noData. A
 * row tap opens GiftBagDetailFragment for that gift's id.
 */
package com.EldaLio.module.user.fragment.giftBag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.model.GiftInfo;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.user.adapter.GiftBagAdapter;
import com.EldaLio.module.user.contract.gift.GiftBagContract;
import com.EldaLio.module.user.contract.gift.GiftBagView;
import com.EldaLio.module.user.contract.MyGiftBagContract;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.module.user.presenter.GiftBagListPresenter;
import com.EldaLio.module.user.presenter.MyGiftBagPresenter;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

import java.util.List;

/**
 * Lists the gift packs on offer or, after a tap on "我的礼包", the ones the user has received. A
 * separate text view is shown when the list is empty.
 */
public class GiftBagFragment extends BaseAccountFragment implements GiftBagView, GiftBagAdapter.GiftBagItemListener, MyGiftBagContract.View {
    /**
     * Set through setPresenter(Object) or bindPresenter; it stays null until one of them runs, and
     * onStart uses it.
     */
    private GiftBagContract presenter;
    private MyGiftBagContract.Presenter myGiftBagPresenter;
    private ListView listView;
    private TextView noDataView;

    private GiftBagAdapter adapter;

    @Override
    public void setPresenter(Object presenter) {
        // A presenter of any type other than GiftBagContract throws ClassCastException here.
        bindPresenter((GiftBagContract) presenter);
    }

    /**
     * The new presenter is not kept here. The presenter field is set only through setPresenter or
     * bindPresenter.
     */
    public GiftBagFragment() {
        new GiftBagListPresenter(this);
        new MyGiftBagPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list layout and list id are resolved through getResourceId with explicit types, and
        // the other ids through the typed helpers; both look resources up by name.
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_gift_bag", "layout"), container, false);
        listView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "l_frg_gift_bag_listView", "id"));
        noDataView = (TextView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_frg_gift_bag_noData"));
        view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_frg_gift_bag_all")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadGifts(getActivity());
            }
        });
        view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_frg_gift_bag_mine")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gift-bag type 0: every type
                myGiftBagPresenter.loadMyGiftBag(getActivity(), 0);
            }
        });

        ((BaseAccountActivity) getActivity()).setTitle("礼包");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Gifts reload every time the fragment starts, but only while it is attached to an
        // activity.
        if (getActivity() != null) {
            // onStart runs before onResume, so on each start this load is issued before
            // presenter.subscribe is called.
            presenter.loadGifts(getActivity());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.unsubscribe();
        // Both presenters get unsubscribe, because loads can come from either of them.
        myGiftBagPresenter.unsubscribe();
    }

    @Override
    public void setPresenter(MyGiftBagContract.Presenter presenter) {
        myGiftBagPresenter = presenter;
    }

    public void bindPresenter(GiftBagContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGifts(List<GiftInfo> gifts) {
        // Every load replaces the adapter, so the list shows only the newest result.
        adapter = new GiftBagAdapter(gifts);
        listView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void showMessage(String msg) {
        // A null or empty message is ignored. The exact text "noData" replaces the list with the
        // empty view, and any other text is shown as a toast.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("noData")) { // 无数据
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);

            } else {
                ToastUtils.show(getActivity(), msg);
            }
        }
    }

    @Override
    public void showGiftDetail(GiftInfo gift) {
        // The detail page shows the gift and receives it for a chosen server and role.
        GiftBagDetailFragment detailFragment = new GiftBagDetailFragment();
        Bundle bundle = new Bundle();
        // Only the id travels in the arguments, so the detail page loads the gift again by id.
        bundle.putString("giftBagId", gift.getGiftId());
        detailFragment.setArguments(bundle);
        replaceFragmentToAccountActivity(detailFragment, true);
    }

    @Override
    public void loadMyGiftBagSuccess(List<GiftInfo> gifts) {
        // A null or empty result goes through showMessage as noData, so it shows the same empty
        // view as a list load.
        if (gifts == null || gifts.isEmpty()) {
            showMessage("noData");
        } else {
            showGifts(gifts);
        }
    }

    @Override
    public void loadMyGiftBagByIdFail(String msg) {
        // Failure text also goes through showMessage, so a failure message of exactly noData shows
        // the empty view instead of a toast.
        showMessage(msg);
    }
}
