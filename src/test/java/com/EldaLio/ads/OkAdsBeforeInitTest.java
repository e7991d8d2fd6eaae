/*
 * Runs as a single test so the one OkAds sees init exactly once. Before startGame it reports no ad
 * ready and answers a play with the toast saying ad init was not called; after startGame the
 * rewarded placement becomes ready once it has loaded.
 */
package com.EldaLio.ads;

import com.EldaLio.ads.callback.IOnAdListener;
import com.anythink.core.api.ATSDK;
import com.zaldatra.sgkzTAND.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;

/** OkAds before and after its one initAd; its own JVM, as OkAds is built once per process. */
@RunWith(RobolectricTestRunner.class)
public class OkAdsBeforeInitTest {

    @Test
    public void notReadyAndNoPlayUntilInitThenReadyAfterPreload() {
        ATSDK.addPlacements("a_topon_app", "topon_app_key", "b_inspire_placement");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the activity exists so far; OkAds has not been initialized.
        assertFalse(OkAds.getInstance().isReadyAtPlacementId(game, "YOUR_INSPIRE_AD_ID"));
        OkAds.getInstance().playAd(game, "YOUR_INSPIRE_AD_ID", IOnAdListener.Ad_Type.Ad_Type_Inspire);
        assertEquals("还未调用广告初始化，请检查代码", ShadowToast.getTextOfLatestToast());
        game = startGame();
        // A copy that stays effectively final, because the lambda cannot capture game, which was
        // reassigned.
        MainActivity g = game;
        waitFor(() -> OkAds.getInstance().isReadyAtPlacementId(g, "YOUR_INSPIRE_AD_ID"));
        // An empty placement id is never ready, even after init.
        assertFalse(OkAds.getInstance().isReadyAtPlacementId(g, ""));
    }
}
