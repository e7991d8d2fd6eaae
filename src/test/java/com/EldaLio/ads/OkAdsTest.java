/*
 * All tests share one game, started in the first @Before; before each test the network, load
 * delay, banner location, placement listing and sent Unity messages are reset. Results are read
 * three ways: the ON_SHOW_ADS codes Unity got, the loading dialogs and banner views on screen, and
 * the Record/adVideo reports the server got. Tests that need a different network or config build
 * their own TopOnAds.
 */
package com.EldaLio.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.EldaLio.ads.callback.IOnAdListener;
import com.EldaLio.ads.topon.TopOnAds;
import com.EldaLio.wight.Loading.LoadingDialog;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.unity3d.player.UnityPlayer;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game's ads (OkAds over TopOnAds) against the backend stand-in's ad config and the TopOn stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OkAdsTest {
    /**
     * Static so the one started game survives from one test instance to the next.
     */
    private static MainActivity game;

    /**
     * Runs before any game starts, so the first init finds placements for all three ad kinds.
     */
    @BeforeClass
    public static void network() {
        // the ad network's dashboard: the placements of the app the stand-in's ad config names
        ATSDK.addPlacements("a_topon_app", "topon_app_key", "b_inspire_placement", "b_insert_placement", "b_banner_placement");
    }

    @Before
    public void start() {
        // Wi-Fi by default; the tests that run off Wi-Fi switch to mobile themselves.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Loads finish at once unless a test sets a delay; setting 0 here undoes a delay an
        // earlier test left behind.
        ATSDK.setLoadDelay(0);
        // Location 0 puts the banner at the bottom, as bannerAtTheBottomAndASecondReplacesTheFirst
        // checks; bannerOnTopWhenTheConfigSaysSo switches to 1.
        server().setBannerAdShowLocation("0");
        server().setAdPlacementsListed(true);
        // Started only once; idle lets its init and preloads run before the first test does.
        if (game == null) {
            game = startGame();
            idle();
        }
        // Cleared each time, so adCodes sees only this test's messages.
        UnityPlayer.clearSentMessages();
    }

    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected network of the given type the one ConnectivityManager reports as
        // active.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** "type:code" of each ON_SHOW_ADS Unity got. */
    private static List<String> adCodes() throws Exception {
        List<String> codes = new ArrayList<>();
        for (String m : unityMessages()) {
            JSONObject o = new JSONObject(m);
            if (o.getInt("funcId") == UnityFuncId.ON_SHOW_ADS) {
                // A message with type Ad_Type_Inspire and code 0 becomes Inspire:0; messages with
                // other funcIds are skipped.
                codes.add(o.getString("type").replace("Ad_Type_", "") + ":" + o.getString("code"));
            }
        }
        return codes;
    }

    private static int loadingDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts the LoadingDialogs among all dialogs shown so far, so tests compare the count
            // before and after a play.
            if (d instanceof LoadingDialog) {
                n++;
            }
        }
        return n;
    }

    private static List<ATBannerView> banners() {
        List<ATBannerView> found = new ArrayList<>();
        // Looks only at the decor view's direct children, which is where the banner is found.
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ATBannerView) {
                found.add((ATBannerView) decor.getChildAt(i));
            }
        }
        return found;
    }

    /** An IOnAdListener that writes down "type:event" of each callback. */
    static class Recorder implements IOnAdListener {
        final List<String> events = new ArrayList<>();

        /**
         * An Ad_Type_Inspire show becomes Inspire:show, in the same form adCodes uses.
         */
        private void add(Ad_Type t, String e) { events.add(t.toString().replace("Ad_Type_", "") + ":" + e); }
        public void onAdShow(Ad_Type t) { add(t, "show"); }
        public void onAdClose(Ad_Type t) { add(t, "close"); }
        public void onAdError(Ad_Type t, String s) { add(t, "error"); }
        public void onAdClick(Ad_Type t) { add(t, "click"); }
        public void onStimulateSuccess(Ad_Type t) { add(t, "reward"); }
    }

    @Test
    public void initPreloadsTheConfigsPlacementsOnWifi() throws Exception {
        int dialogs = loadingDialogs();
        game.inspireAd();
        game.insertAd();
        idle();
        // Both ads were preloaded on Wi-Fi, so neither play adds a loading dialog.
        assertEquals("no load while playing preloaded ads", dialogs, loadingDialogs());
        // The rewarded ad's codes, then the interstitial's, in the order Unity received them.
        assertEquals("[Inspire:0, Inspire:4, Inspire:2, Insert:0, Insert:2]", adCodes().toString());
    }

    @Test
    public void offWifiOnlyPreloadOnePlacementsArePreloaded() {
        // Set to mobile before TopOnAds is built, so its loads happen off Wi-Fi.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        Recorder recorder = new Recorder();
        TopOnAds ads = new TopOnAds(game, recorder);
        ads.showInspire(game, "YOUR_INSPIRE_AD_ID");
        // Played right after construction, before its ad config has arrived, so the play is
        // refused with a toast.
        assertEquals("before its config", "广告初始化未成功，请重启游戏后再试", ShadowToast.getTextOfLatestToast());
        // The rewarded placement becomes ready even off Wi-Fi.
        waitFor(() -> ads.isReady(game, "YOUR_INSPIRE_AD_ID"));
        int dialogs = loadingDialogs();
        ads.showInspire(game, "YOUR_INSPIRE_AD_ID");
        idle();
        // No new dialog, because the rewarded ad was already ready.
        assertEquals(dialogs, loadingDialogs());
        ads.showInsert(game, "YOUR_INSERT_AD_ID");
        idle();
        // The interstitial was not ready, so its play waited behind one loading dialog.
        assertEquals(dialogs + 1, loadingDialogs());
        assertEquals("[Inspire:show, Inspire:reward, Inspire:close, Insert:show, Insert:close]", recorder.events.toString());
    }

    @Test
    public void unknownPlacementFailsWithTheNetworksReason() throws Exception {
        for (IOnAdListener.Ad_Type type : new IOnAdListener.Ad_Type[]{IOnAdListener.Ad_Type.Ad_Type_Inspire,
                IOnAdListener.Ad_Type.Ad_Type_Insert, IOnAdListener.Ad_Type.Ad_Type_Banner}) {
            // The same unknown id is tried for all three types, and each gets the same toast.
            OkAds.getInstance().playAd(game, "NO_SUCH_AD", type);
            idle();
            assertEquals("广告不见了，请重试...", ShadowToast.getTextOfLatestToast());
        }
        // Each failure sends code 3 for its own type.
        assertEquals("[Inspire:3, Insert:3, Banner:3]", adCodes().toString());
    }

    @Test
    public void interstitialTwiceInARow() throws Exception {
        game.insertAd();
        idle();
        game.insertAd();
        idle();
        // The second play gives the same codes as the first.
        assertEquals("[Insert:0, Insert:2, Insert:0, Insert:2]", adCodes().toString());
    }

    @Test
    public void bannerAtTheBottomAndASecondReplacesTheFirst() throws Exception {
        game.bannerAd();
        idle();
        ATBannerView first = banners().get(0);
        game.bannerAd();
        idle();
        // Still one banner in the decor, but a different view.
        assertEquals(1, banners().size());
        assertNotSame(first, banners().get(0));
        // At the bottom, because start() set location 0.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banners().get(0).getLayoutParams()).gravity);
        // One code 0 per banner play.
        assertEquals("[Banner:0, Banner:0]", adCodes().toString());
    }

    @Test
    public void bannerOnTopWhenTheConfigSaysSo() {
        // Set before the TopOnAds below is built, so its config holds location 1.
        server().setBannerAdShowLocation("1");
        // A plain activity, so the game's banner is not in its decor.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        TopOnAds ads = new TopOnAds(act, new Recorder());
        waitFor(() -> ads.isReady(act, "YOUR_BANNER_AD_ID"));
        ads.showBanner(act, "YOUR_BANNER_AD_ID");
        idle();
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        // The decor's last child is taken as the banner, being the view added last.
        View banner = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    /** "AdId:Type" of the ad reports the stand-in got since {@code from}, sorted. */
    private static String reports(int from) {
        // YOUR_INSPIRE_AD_ID with Type 5 becomes INSPIRE:5, and NO_SUCH_AD stays whole; the set
        // sorts and merges repeats, so the result shows which reports came, not how many times.
        TreeSet<String> got = new TreeSet<>();
        // Only reports from index from onward, so reports left by earlier tests are ignored.
        for (Map<String, String> r : server().received("Record/adVideo").subList(from, server().received("Record/adVideo").size())) {
            got.add(r.get("AdId").replace("YOUR_", "").replace("_AD_ID", "") + ":" + r.get("Type"));
        }
        return got.toString();
    }

    @Test
    public void eachStepIsReported() {
        int from = server().received("Record/adVideo").size();
        game.inspireAd();
        game.insertAd();
        game.bannerAd();
        idle();
        // The banner click adds its own report to the expected set.
        banners().get(0).performClick();
        // This failed play adds the NO_SUCH_AD entries.
        OkAds.getInstance().playAd(game, "NO_SUCH_AD", IOnAdListener.Ad_Type.Ad_Type_Inspire);
        // Waits for at least 12 new reports, one for each entry expected.
        waitFor(() -> server().received("Record/adVideo").size() >= from + 12);
        assertEquals("[BANNER:1, BANNER:6, BANNER:7, INSERT:1, INSERT:4, INSERT:7, INSPIRE:1, INSPIRE:4, INSPIRE:5, INSPIRE:7, NO_SUCH_AD:1, NO_SUCH_AD:3]",
                reports(from));
    }

    @Test
    public void aTimedOutLoadIsReportedAndTheNextPlayShows() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        Recorder recorder = new Recorder();
        TopOnAds ads = new TopOnAds(game, recorder);
        // The first play uses the ready ad; its events are then cleared so only the delayed plays
        // count.
        waitFor(() -> ads.isReady(game, "YOUR_INSPIRE_AD_ID"));
        ads.showInspire(game, "YOUR_INSPIRE_AD_ID");
        idle();
        recorder.events.clear();
        int from = server().received("Record/adVideo").size();
        // From here on each load takes 20 s.
        ATSDK.setLoadDelay(20000);
        ads.showInsert(game, "YOUR_INSERT_AD_ID");
        ads.showInspire(game, "YOUR_INSPIRE_AD_ID");
        // Runs 25 s of main-looper time, by which point both plays have ended in error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("[Insert:error, Inspire:error]", recorder.events.toString());
        // The server also gets Type 2 for both ids.
        waitFor(() -> reports(from).contains("INSERT:2") && reports(from).contains("INSPIRE:2"));
        // Loads finish at once again, so the next two plays show.
        ATSDK.setLoadDelay(0);
        ads.showInsert(game, "YOUR_INSERT_AD_ID");
        ads.showInspire(game, "YOUR_INSPIRE_AD_ID");
        idle();
        // The two errors stay, followed by a full interstitial and a rewarded play that includes
        // its reward.
        assertEquals("[Insert:error, Inspire:error, Insert:show, Insert:close, Inspire:show, Inspire:reward, Inspire:close]", recorder.events.toString());
    }

    @Test
    public void withoutAPlacementListTheCodeIsTheUnitId() {
        // Without a placement list, the id passed in is used directly as the unit id.
        server().setAdPlacementsListed(false);
        Recorder recorder = new Recorder();
        TopOnAds ads = new TopOnAds(game, recorder);
        waitFor(() -> ads.isReady(game, "b_insert_placement"));
        ads.showInsert(game, "b_insert_placement");
        idle();
        assertEquals("[Insert:show, Insert:close]", recorder.events.toString());
    }

    @Test
    public void aFreshInterstitialShowsWhileTheReloadAfterItsCloseIsStillLoading() {
        server().setAdPlacementsListed(false);
        Recorder recorder = new Recorder();
        TopOnAds ads = new TopOnAds(game, recorder);
        waitFor(() -> ads.isReady(game, "b_insert_placement"));
        ads.showInsert(game, "b_insert_placement");
        // Set after the show but before idle, so the load that follows the close takes 5 s while
        // the second show runs.
        ATSDK.setLoadDelay(5000);
        idle();
        // The second show's own load finishes at once, and the ad shows even though the earlier
        // load has not finished.
        ATSDK.setLoadDelay(0);
        ads.showInsert(game, "b_insert_placement");
        idle();
        assertEquals("[Insert:show, Insert:close, Insert:show, Insert:close]", recorder.events.toString());
    }
}
