/*
 * Shows the account's top-up records in a pull-to-refresh list, and copies a row's order number to
 * the clipboard when that row's action fires. Every load asks the presenter for the first count
 * records, whether it is the first load, a pull-down or a load-more. onLoadSuccess then replaces
 * the whole list, so count works as a growing window rather than a page offset. isRefresh and
 * lastSize carry state from a request to its callback, so a load-more that finds nothing new can
 * be detected. The presenter must be set before onCreateView, which loads at once.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.api.model.OrderRecord;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.pay.adapter.PayRecordAdapter;
import com.EldaLio.module.pay.contract.payrecord.PayRecordPresenter;
import com.EldaLio.module.pay.contract.payrecord.PayRecordView;
import com.EldaLio.module.pay.helper.PayRecordHelper;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.PullToRefresh.OnRefreshListener;
import com.EldaLio.wight.PullToRefresh.RefreshListView;

import java.util.ArrayList;

public class PayRecordFragment extends BaseAccountFragment implements PayRecordAdapter.OnItemActionListener, PayRecordView, OnRefreshListener {
	private RefreshListView refreshListView;
	private PayRecordAdapter adapter;
	private ArrayList<OrderRecord> records;
	/**
	 * Size of the list after the last successful load. It is 0 until then, and onLoadFailed uses
	 * it to choose between the empty hint and a toast.
	 */
	private int lastSize;
	/**
	 * True for a pull-down refresh, false for the first load and for load-more. onLoadSuccess
	 * reads it to decide whether an unchanged size means there is no more data.
	 */
	private boolean isRefresh;
	/**
	 * Number of records requested. It starts at 10, grows by 5 per load-more, and steps back by 5
	 * when that load brings nothing new, but that step never takes it below 10.
	 */
	private int count = 10;
	private PayRecordPresenter presenter;
	private PayRecordHelper helper = null;
	private TextView noRecordTv;//充值记录为空的提示

	public PayRecordFragment() {
		helper = new PayRecordHelper(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_payrecord", "layout"), container, false);
		this.refreshListView = (RefreshListView) root.findViewById(ResourceUtils.getIdResId(getActivity(), "payRecordListView"));
		noRecordTv = (TextView) root.findViewById(ResourceUtils.getIdResId(getActivity(), "payRecord_noRecord"));
		initList();
		// The first load runs with isRefresh false and lastSize 0, so an empty first result takes
		// the same early-return branch as an exhausted load-more.
		presenter.loadRecords(getActivity(), count);
		((BaseAccountActivity) getActivity()).setTitle("\u5145\u503c\u8bb0\u5f55");
		((BaseAccountActivity) getActivity()).setBackVisible(true);
		((BaseAccountActivity) getActivity()).hideAccountName(true);
		return root;
	}

	private void initList() {
		records = new ArrayList<>();
		adapter = new PayRecordAdapter(records);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);
		adapter.setOnItemActionListener(this);
	}

	@Override
	public void setPresenter(PayRecordPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onDownPullRefresh() {
		isRefresh = true;
		presenter.loadRecords(getActivity(), count);
	}

	@Override
	public void onLoadingMore() {
		count = count + 5;
		isRefresh = false;
		presenter.loadRecords(getActivity(), count);
	}

	@Override
	public void onLoadSuccess(ArrayList<OrderRecord> datas) {
		// Example: 10 rows are shown and load-more raises count to 15. If the server still returns
		// 10, the size equals lastSize, so count drops back to 10, the header and footer close and
		// the list is left untouched.
		if (!isRefresh && datas.size() == lastSize) {
			if (count > 10) {
				count = count - 5;
			}
			refreshListView.hideHeaderView();
			refreshListView.hideFooterView();
			ToastUtils.show(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
			return;
		}
		noRecordTv.setVisibility(View.GONE);
		refreshListView.hideHeaderView();
		refreshListView.hideFooterView();
		if (records != null && records.size() > 0) {
			// A partial window still replaces the list but also shows the toast. Example: 12
			// returned for a count of 15.
			if (!isRefresh && datas.size() < count) {
				ToastUtils.show(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
			}
		}
		// The list is replaced rather than appended to, because each request returns the whole
		// window from the first record.
		records.clear();
		records.addAll(datas);
		lastSize = records.size();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFailed(String msg) {
		refreshListView.hideHeaderView();
		refreshListView.hideFooterView();
		if (lastSize <= 0) {
			noRecordTv.setVisibility(View.VISIBLE);
			noRecordTv.setText("\u6682\u65e0\u5145\u503c\u8bb0\u5f55");
		} else {
			ToastUtils.show(getActivity(), "\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6210");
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
		if (helper != null) {
			helper = null;
		}
		if (presenter != null) {
			presenter = null;
		}
	}

	@Override
	public void onItemAction(int position) {
		// position indexes the same records list the adapter was built on, so it matches the row
		// that was tapped.
		OrderRecord model = records.get(position);
		String orderNumber = model.getOrderId();
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("text", orderNumber));
		ToastUtils.show(getActivity(), "\u8ba2\u5355\u53f7\u590d\u5236\u6210\u529f");
	}
}
