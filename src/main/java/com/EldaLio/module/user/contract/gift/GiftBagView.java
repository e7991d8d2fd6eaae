/*
 * GiftBagFragment implements this view and casts the Object passed to setPresenter to
 * GiftBagContract, so a presenter of any other type fails at runtime.
 */
package com.EldaLio.module.user.contract.gift;

import com.EldaLio.api.model.GiftInfo;

import java.util.List;

/**
 * Screen side of the gift-bag list.
 */
public interface GiftBagView {

    void setPresenter(Object presenter);

    void showGifts(List<GiftInfo> gifts);

    /**
     * "noData" means the list is empty; any other text is a message for the user.
     */
    void showMessage(String msg);
}
