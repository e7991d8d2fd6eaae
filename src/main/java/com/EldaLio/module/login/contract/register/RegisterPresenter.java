/*
 * Unlike the other presenters, its lifecycle pair is start and destroy.
 */
package com.EldaLio.module.login.contract.register;

import android.content.Context;

/**
 * Presenter side of RegisterView.
 */
public interface RegisterPresenter {

    void register(Context ctx, String account, String password);

    void start();

    void destroy();
}
