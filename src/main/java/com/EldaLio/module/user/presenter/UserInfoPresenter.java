/*
 * Presenter for the user-info screen; it connects to its view and holds a CompositeSubscription
 * that unsubscribe() clears.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.module.user.contract.UserInfoContract;
import com.EldaLio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserInfoPresenter implements UserInfoContract.Presenter {
    /**
     * Holds in-flight requests; clear() cancels them and keeps the composite usable.
     */
    private CompositeSubscription subscriptions;
    private Subscription subscription;

    UserInfoContract.View view;

    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        this.subscriptions = new CompositeSubscription();

    }

    @Override
    public void start() {

    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void fetchUid(Context context) {
        // Requires a logged-in user; getUser() is dereferenced straight away.
        String uid = UserManager.getInstance().getUser().getUid();

    }
}
