/*
 * GiftBagFragment calls loadGifts on every start and on the all-gifts tap, subscribe on resume and
 * unsubscribe on destroy.
 */
package com.EldaLio.module.user.contract.gift;

import android.content.Context;

/**
 * Presenter side of the gift-bag list (Gift/GetList).
 */
public interface GiftBagContract {

    void subscribe();

    void unsubscribe();

    void loadGifts(Context context);
}
