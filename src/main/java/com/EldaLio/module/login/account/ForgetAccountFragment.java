/*
 * Lists the accounts found for the user in a ListView. onCreateView inflates the layout and asks
 * the presenter to load the accounts. The results come back through showAccounts, which builds a
 * new adapter, or through showError, which shows a toast. onResume casts the host to
 * BaseAccountActivity to set its title and back button, so the fragment must be hosted by that
 * activity.
 */
package com.EldaLio.module.login.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.EldaLio.api.model.AccountItem;
import com.EldaLio.module.BaseAccountFragment;
import com.EldaLio.module.login.adapter.ForgetAccountAdapter;
import com.EldaLio.module.login.contract.forgetaccount.ForgetAccountPresenter;
import com.EldaLio.module.login.contract.findaccount.FindAccountView;
import com.EldaLio.module.login.presenter.FindAccountPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

/**
 * 忘记账号列表Fragment
 */
public class ForgetAccountFragment extends BaseAccountFragment implements FindAccountView {

    private ListView listView;
    private ForgetAccountAdapter adapter;
    private ForgetAccountPresenter presenter;

    public ForgetAccountFragment() {
        // As in the login fragment, the presenter field is filled only through setPresenter, which
        // must happen before onCreateView calls loadAccounts.
        new FindAccountPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_forget_account"), null);
        listView = (ListView) view.findViewById(ResourceUtils.getIdResId(getActivity(), "l_frg_forget_account_listView"));
        // listView is looked up before loading starts, so showAccounts can set the adapter even if
        // the results arrive at once.
        presenter.loadAccounts(getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseAccountActivity)getActivity()).setTitle("找回账号");
        ((BaseAccountActivity)getActivity()).setBackVisible(true);
        presenter.attach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(ForgetAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccounts(List<AccountItem> accounts) {
        // Each result replaces the whole adapter instead of updating the old one.
        adapter = new ForgetAccountAdapter(accounts);
        listView.setAdapter(adapter);
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
