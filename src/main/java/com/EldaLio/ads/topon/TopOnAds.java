/*
 * Adapts the AnyThink ad SDK to the AdsBase contract for banner, rewarded video and interstitial
 * ads. Construction loads a remote config, initializes the SDK and preloads configured ads into
 * two maps keyed by ad code. Each show call checks the initialized flag and then tries a ready
 * cached ad. Failing that, it resolves the ad code to a network placement id and loads a fresh ad
 * while a loading dialog and a 16 second TimeoutTimer run. SDK listener callbacks forward events
 * to the IOnAdListener, report through AdsUtil and end the timer through finishCountdown. Closing
 * an ad while on WiFi reloads it back into its cache.
 */
package com.EldaLio.ads.topon;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.EldaLio.ads.AdsBase;
import com.EldaLio.ads.bean.AdConfig;
import com.EldaLio.ads.bean.AdParamsResponse;
import com.EldaLio.ads.callback.IOnAdListener;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.network.toutiao.TTRewardedVideoSetting;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All state lives in plain fields shared between the show methods and the SDK listener objects
 * they create, and those listeners keep reading and writing the fields after the show method has
 * returned; only bannerShowing is an AtomicBoolean.
 */
public class TopOnAds extends AdsBase {
    public static final String TAG = "TopOnUtil";

    /**
     * Receives show, click, close, reward and error events. It may be null, so every callback
     * checks it first and then either logs or skips the forward; report texts also record whether
     * it was present.
     */
    private IOnAdListener adListener = null;

    /**
     * Set true by the config callback right after ATSDK.init and false when the config fails to
     * load. Every show method and isReady refuse to work while it is false, so nothing can be
     * shown until the asynchronous config load has returned successfully.
     */
    private boolean initialized = false;
    /**
     * Slot list from the config. Each entry ties an ad code (getCode) to a network placement id
     * (getConfig) and a kind (getPart, 1 rewarded and 2 interstitial, per the switch comments). It
     * starts empty, so the lookup loops in the show methods run zero times before the config
     * arrives.
     */
    private List<AdConfig> adInfos = new ArrayList<>();
    /**
     * Activity given to the constructor, used for preloading, the loading dialog and the WiFi
     * checks; the show methods build their ads and toasts with the activity passed to them
     * instead.
     */
    private Activity activity = null;
    /**
     * True only when the config's banner position is "1"; showBanner then pins the banner to the
     * top of the window instead of the bottom.
     */
    private boolean isBannerOnTop = false;

    /**
     * Ready-made rewarded ads keyed by ad code. Entries are added when a preload finishes and also
     * right after a reload is started on close, so an entry may still be loading; showInspire and
     * isReady therefore always check isAdReady before trusting it.
     */
    private HashMap<String, ATRewardVideoAd> preLoadRewardVideos = new HashMap<>();
    /**
     * Interstitial counterpart of the rewarded cache, keyed by ad code and filled by preload
     * completion or by a reload started on close; showInsert checks isAdReady before using an
     * entry.
     */
    private HashMap<String, ATInterstitial> preLoadInterstitials = new HashMap<>();
    /**
     * Read by the banner timer callback to decide whether to toast a failure; set by the load and
     * show callbacks and reset to false at the end of every timer callback.
     */
    private boolean bannerLoaded = false;
    /**
     * True from the moment a banner view is added to the decor view until the close callback
     * removes it; showBanner uses it to take the previous banner out before adding a new one.
     */
    private AtomicBoolean bannerShowing = new AtomicBoolean(false);
    /**
     * Set when the close handler reloads a shown rewarded ad on WiFi. The load callback then
     * neither shows the ad nor touches the timer, so the reloaded ad just waits in the cache for
     * the next showInspire.
     */
    private boolean isReloadRewardVideo = false;
    /**
     * Set only when the timer expires with its preset timeout text; it stops a late load callback
     * from showing the ad that was already released.
     */
    private boolean isRewardLoadTimeOut = false;
    /**
     * Tells the rewarded timer callback whether the attempt succeeded, which suppresses the
     * failure toast; the callback clears it again each time it runs.
     */
    private boolean isInspireLoadedAndPlayed;
    /**
     * Interstitial versions of the three rewarded flags above; showInsert resets all three at the
     * start of each fresh load and its listener and timer update them the same way.
     */
    private boolean isInsertLoadAndPlay = false;
    private boolean isInsertLoadTimeOut = false;
    private boolean isReloadInterstitial = false;
    private ATInterstitial interstitialAd;

    /**
     * Latest freshly loaded rewarded ad, kept only so configureRewardSetting can reach it.
     */
    ATRewardVideoAd rewardVideoAd;

    /**
     * Stores the activity and listener and starts the asynchronous config load. An exception here
     * is printed and swallowed, leaving initialized false, so the show methods later report that
     * initialization failed.
     */
    public TopOnAds(Activity act, IOnAdListener listener) {
        try {
            activity = act;
            adListener = listener;
            initSdk(act);
        } catch (Exception Exc) {
            Exc.printStackTrace();
        }
    }

    /**
     * Returns at once; the work happens in the callback. onConfigLoaded initializes the SDK, marks
     * the object ready, stores the slot list and starts preloading; onConfigFailed only clears the
     * flag.
     */
    private void initSdk(Activity act) {
        AdsUtil.loadAdConfig(act, new AdsUtil.AdConfigCallback() {
            @Override
            public void onConfigLoaded(AdParamsResponse.AdInfo config, boolean isDebug, String bannerPosition) {
                // Any other value, including null or empty, keeps the default bottom placement.
                if (!TextUtils.isEmpty(bannerPosition) && "1".equals(bannerPosition)) {
                    TopOnAds.this.isBannerOnTop = true;
                }
                // Init Topon sdk
                ATSDK.init(act.getApplicationContext(), config.getAppId(), config.getAppKey());
                // The config's debug switch turns the SDK's network logging on or off.
                ATSDK.setNetworkLogDebug(isDebug);
                // Set before the list is checked, so initialized can be true while adInfos stays
                // empty when the config has no list.
                TopOnAds.this.initialized = true;

                // ADSlot info
                if (config.getList() != null) {
                    // Only a non-null list replaces the field, so a config without a list keeps
                    // the empty ArrayList and every lookup falls back to using the ad code itself.
                    adInfos = config.getList();
                    Log.i(TAG, "ad infoList:" + adInfos.toString());

                    // preload configured ads
                    preLoadAds();
                }
            }

            @Override
            public void onConfigFailed(String msg) {
                // Any show call after this toasts and returns, and isReady answers false.
                initialized = false;
            }
        });
    }

    /**
     * Chooses what to preload from the network state. On an unknown or non-WiFi network only
     * entries with preload set to 1 are loaded; on WiFi with a usable connection every entry is
     * loaded. Entries with no placement id or with a kind other than 1 or 2 are skipped in both
     * cases.
     */
    private void preLoadAds() {
        if (adInfos == null || adInfos.size() <= 0) {
            return;
        }

        // An empty state string is treated like a mobile connection, so only entries flagged for
        // preloading are loaded.
        String state = AdsUtil.getNetworkType(activity.getApplicationContext());
        if (TextUtils.isEmpty(state) || !state.equalsIgnoreCase("WIFI")) {
            for (AdConfig adInfo : adInfos) {
                // Example: an entry with preload 0 and part 1 is skipped here but would be loaded
                // if the device were on WiFi.
                if (adInfo.getPreload() == 1) {
                    String adNetworkId = adInfo.getConfig();
                    // Without a placement id there is nothing to pass to the SDK constructor, so
                    // the entry is skipped.
                    if (TextUtils.isEmpty(adNetworkId)) {
                        continue;
                    }
                    String adId = adInfo.getCode();
                    int adType = adInfo.getPart();
                    switch (adType) {
                        case 1: // reward video
                            preLoadRewardVideo(adNetworkId, adId);
                            break;
                        case 2: // interstitial
                            preLoadInterstitial(adNetworkId, adId);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // On WiFi the preload flag is ignored and every configured entry is loaded, but only
            // if AdsUtil also reports the network as available; any exception stops the remaining
            // preloads silently.
            try {
                if (AdsUtil.isNetworkAvailable(activity.getApplicationContext())) {
                    for (AdConfig adInfo : adInfos) {
                        String adNetworkId = adInfo.getConfig();
                        if (TextUtils.isEmpty(adNetworkId)) {
                            continue;
                        }
                        String adId = adInfo.getCode();
                        int adType = adInfo.getPart();
                        switch (adType) {
                            case 1: // reward video
                                preLoadRewardVideo(adNetworkId, adId);
                                break;
                            case 2: // interstitial
                                preLoadInterstitial(adNetworkId, adId);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception Exc) {
                Exc.printStackTrace();
            }
        }
    }

    /**
     * Creates a rewarded ad for the placement id, attaches a listener and starts loading it. The
     * ad enters preLoadRewardVideos under the ad code only when loading succeeds; later show,
     * click, reward and close events of that cached ad arrive through this same listener even when
     * showInspire is the one that called show.
     */
    private void preLoadRewardVideo(final String adNetworkId, final String adId) {
        try {
            if (this.activity == null) {
                return;
            }
            final ATRewardVideoAd rewardedVideoAd = new ATRewardVideoAd(this.activity, adNetworkId);
            // Here the user data is the placement id, whereas showInspire passes the ad code for
            // its fresh loads.
            rewardedVideoAd.setUserData(adNetworkId, "");
            TTRewardedVideoSetting setting = new TTRewardedVideoSetting();
            setting.setRequirePermission(true);
            // Same settings as configureRewardSetting; they are added before load so they apply to
            // this request.
            rewardedVideoAd.addSetting(15, setting);

            rewardedVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdLoaded");
                    // Overwrites any earlier entry for the same ad code, so at most one cached
                    // rewarded ad exists per code.
                    preLoadRewardVideos.put(adId, rewardedVideoAd);
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // A failed preload is only logged; nothing is cached, so showInspire falls
                    // through to a fresh load for this code.
                    Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdFailed error:" + adError.printStackTrace());
                }
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdPlayStart");
                        if (adListener != null) {
                            adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "preLoadRewardAd-onRewardedVideoAdPlayStart: mOnAdListener == null");
                        }
                        AdsUtil.reportInspireLog(adId, 7, "开始播放预加载的激励视频，回调类：" + (adListener != null));
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdPlayEnd");
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    try {
                        if (adError != null)
                            Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdPlayFailed error:" + adError.printStackTrace());
                        if (adListener != null) {
                            if (adError != null) {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, adError.printStackTrace());
                            } else {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, "播放失败！");
                            }
                        } else {
                            Log.i(TAG, "preLoadRewardAd-onRewardedVideoAdPlayFailed: mOnAdListener == null");
                        }
                        // 广告预加载失败处理
                        String msg = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            msg = adError.getDesc();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "广告加载失败了，请稍后重试...";
                            }
                            if (msg.contains("is loading")) {
                                msg = "广告正在加载中，请稍等...";
                            } else if (msg.contains("Return Ad is empty")) {
                                msg = "广告不见了，请重试...";
                            }
                        }
                        AdsUtil.reportInspireLog(adId, 3, "预加载激励视频播放失败，回调类：" + (adListener != null) + ",desc:" + msg);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdClosed ");
                        if (adListener != null) {
                            adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "preLoadRewardAd-onRewardedVideoAdClosed: mOnAdListener == null");
                        }
                        AdsUtil.reportInspireLog(adId, 4, "关闭预加载激励视频，回调类：" + (adListener != null));

                        // On WiFi the same object is reloaded and cached at once, before the load
                        // completes; until then isReady answers false for this code and
                        // showInspire would destroy the entry. The load success callback puts it
                        // again when it is ready.
                        if (AdsUtil.isWifiConnected(activity)) {
                            rewardedVideoAd.load();
                            preLoadRewardVideos.put(adId, rewardedVideoAd);
                        }
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-inspire", "preLoadRewardAd-onRewardedVideoAdPlayClicked");
                        if (adListener != null) {
                            adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "preLoadRewardAd-onRewardedVideoAdPlayClicked: mOnAdListener == null");
                        }
                        AdsUtil.reportInspireLog(adId, 6, "预加载激励视频，点击广告，回调类：" + (adListener != null));
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-inspire", "preLoadRewardAd-onReward");
                        AdsUtil.reportInspireLog(adId, 5, "预加载激励视频，回调奖励接口，回调类：" + (adListener != null));
                        if (adListener != null) {
                            adListener.onStimulateSuccess(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "preLoadRewardAd-onReward: mOnAdListener == null");
                        }
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
            });
            // Loading is asynchronous; every outcome arrives through the listener set above.
            rewardedVideoAd.load();
        } catch (Exception Exc) {
            // Construction or setup failure is logged and reported under the ad code, and nothing
            // is cached.
            Log.e(TAG, "preLoadRewardAd: Exception = " + Exc.getMessage());
            AdsUtil.reportInspireLog(adId, 3, "回调类：" + (adListener != null) + ",异常信息:" + Exc.getMessage());
        }
    }

    /**
     * Interstitial twin of preLoadRewardVideo: creates the ad, caches it under the ad code once
     * loaded, forwards its events and reloads it after close when on WiFi.
     */
    private void preLoadInterstitial(final String adNetworkId, final String adId) {
        try {
            if (this.activity == null) {
                return;
            }
            final ATInterstitial interstitialAd = new ATInterstitial(this.activity, adNetworkId);
            interstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdLoaded");
                    // Replaces any earlier cached interstitial for this ad code.
                    preLoadInterstitials.put(adId, interstitialAd);
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    try {
                        Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdLoadFail");
                        if (adListener != null) {
                            // Unlike the rewarded preload, a failed interstitial preload is
                            // forwarded to the listener as an error as well as reported.
                            adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert, adError.printStackTrace());
                        }
                        // 广告预加载失败处理
                        String msg = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            msg = adError.getDesc();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "广告加载失败了，请稍后重试...";
                            }
                            if (msg.contains("is loading")) {
                                msg = "广告正在加载中，请稍等...";
                            } else if (msg.contains("Return Ad is empty")) {
                                msg = "广告不见了，请重试...";
                            }
                        }
                        AdsUtil.reportInsertLog(adId, 3, "预加载插屏广告加载失败，回调类：" + (adListener != null) + ",desc:" + msg);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdClicked");
                    if (adListener != null) {
                        adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Insert);
                    }
                    AdsUtil.reportInsertLog(adId, 6, "预加载插屏广告，点击广告，回调类：" + (adListener != null));
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdShow");
                    if (adListener != null) {
                        adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Insert);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdClose");
                    if (adListener != null) {
                        adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Insert);
                    }
                    AdsUtil.reportInsertLog(adId, 4, "关闭预加载插屏广告，回调类：" + (adListener != null));
                    // The reloaded interstitial is cached immediately and may not be ready yet;
                    // showInsert checks isAdReady and destroys it if it is still loading.
                    if (AdsUtil.isWifiConnected(activity)) {
                        interstitialAd.load();
                        preLoadInterstitials.put(adId, interstitialAd);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                    Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdVideoStart");
                    AdsUtil.reportInsertLog(adId, 7, "开始播放预加载的插屏广告，回调类：" + (adListener != null));
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                    Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdVideoEnd");
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    try {
                        Log.i("TopOnUtil-insert", "preLoad-onInterstitialAdVideoError");
                        if (adListener != null) {
                            adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert, adError.printStackTrace());
                        }
                        // 广告预加载失败处理
                        String msg = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            msg = adError.getDesc();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "广告加载失败了，请稍后重试...";
                            }
                            if (msg.contains("is loading")) {
                                msg = "广告正在加载中，请稍等...";
                            } else if (msg.contains("Return Ad is empty")) {
                                msg = "广告不见了，请重试...";
                            }
                        }
                        AdsUtil.reportInsertLog(adId, 3, "预加载插屏广告播放失败，回调类：" + (adListener != null) + ",desc:" + msg);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
            });
            // Asynchronous; success, failure and playback events all arrive through the listener
            // above.
            interstitialAd.load();
        } catch (Exception Exc) {
            Log.e(TAG, "preLoadInsertAd: Exception = " + Exc.getMessage());
            AdsUtil.reportInsertLog(adId, 3, "回调类：" + (adListener != null) + ",异常信息:" + Exc.getMessage());
        }
    }

    private void ensureActivity(String errMessage) {
        if (this.activity == null) {
        }
    }

    @Override
    public void preload(Activity act, String actAdCode) {
    }

    /***
     * @categroy Show Banner
     * @param actAdCode 广告位ID
     */
    @Override
    public void showBanner(Activity act, String actAdCode) {

        // Starts as the ad code, so when no config entry matches, the code itself is used as the
        // placement id. It is also the value reported by the catch block.
        String adNetworkId = actAdCode;
        try {
            // 播放Banner广告前，展示Loading界面
            if (!initialized) {
                // 弹窗用户友好提示
                Toast.makeText(act, "广告初始化未成功，请重启游戏后再试", Toast.LENGTH_SHORT).show();
                return;
            }

            // The first entry whose code equals actAdCode wins; later duplicates are ignored.
            for (AdConfig adInfo : adInfos) {
                if (adInfo.getCode().equals(actAdCode)) {
                    adNetworkId = adInfo.getConfig();
                    break;
                }
            }

            final ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();
            int screenWidth = act.getResources().getDisplayMetrics().widthPixels;
            // Height keeps a 6.4 to 1 width to height ratio; for a 1080 pixel wide screen, 1080 /
            // 6.4 = 168.75, which the int cast truncates to 168 pixels.
            final int height = (int) (screenWidth / 6.4F);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(screenWidth,height);
            // Gravity only takes effect because the decor view is a FrameLayout subclass, which
            // reads FrameLayout.LayoutParams.
            if (!isBannerOnTop) {
                params.gravity = Gravity.BOTTOM;
            } else {
                params.gravity = Gravity.TOP;
            }
            final ATBannerView bannerView = new ATBannerView(act);
            bannerView.setUnitId(adNetworkId);
            // To avoid multi-effect
            if (bannerShowing.get()) {
                // Relies on the previous banner still being the decor view's last child; whichever
                // view is last at this point is the one removed.
                decorView.removeViewAt(decorView.getChildCount()-1);
            }
            decorView.addView(bannerView, params);
            // Marked as showing as soon as the view is attached, before any ad has loaded.
            bannerShowing.set(true);
            // The dialog is shown on the constructor's activity and only the timer callback
            // dismisses it.
            AdsUtil.showLoading(this.activity);
            // Runs for 16 seconds with 1 second ticks. The callback fires either at natural expiry
            // or early through finishCountdown; it always dismisses the loading dialog, toasts the
            // timer message only when no banner loaded, and then resets bannerLoaded.
            final TimeoutTimer timer =
                    new TimeoutTimer(16000, 1000, new TimeoutCallback() {
                        @Override
                        public void onTimeout(TimeoutTimer timer) {
                            AdsUtil.dismissLoading();
                            if (!bannerLoaded) {
                                // At natural expiry the message is the preset timeout text from
                                // onTick; after a load failure it is the mapped SDK description
                                // that finishCountdown stored.
                                Toast.makeText(act, timer.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            bannerLoaded = false;
                        }
                    });
            timer.start();
            bannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    try {
                        Log.i("TopOnUtil-banner", "onBannerLoaded");
                        bannerLoaded = true;
                        // bannerLoaded is set first so the early timer callback skips its toast;
                        // the callback then resets the flag, and onBannerShow sets it again when
                        // the banner appears.
                        finishCountdown(timer, null);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onBannerFailed(AdError adError) {
                    try {
                        Log.i("TopOnUtil-banner", "onBannerFailed："+adError.printStackTrace());
                        if (adListener != null) {
                            // The raw stack text goes to the listener, while the report carries
                            // the shorter mapped message.
                            adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Banner, adError.printStackTrace());
                        }
                        // 广告加载失败处理
                        String msg = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            msg = adError.getDesc();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "广告加载失败了，请稍后重试...";
                            }
                            if (msg.contains("is loading")) {
                                msg = "广告正在加载中，请稍等...";
                            } else if (msg.contains("Return Ad is empty")) {
                                msg = "广告不见了，请重试...";
                            }
                        }
                        AdsUtil.reportBannerLog(actAdCode, 3, "加载插屏Banner广告失败，回调类：" + (adListener != null) + ",desc:" + msg);
                        bannerLoaded = false;
                        // With bannerLoaded false the timer callback runs now and toasts the
                        // mapped error text instead of waiting for the full 16 seconds.
                        finishCountdown(timer, adError);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-banner", "onBannerClicked");
                        if (adListener != null) {
                            adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Banner);
                        }
                        AdsUtil.reportBannerLog(actAdCode, 6, "Banner广告，点击广告，回调类：" + (adListener != null));
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onBannerShow(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-banner", "onBannerShow");
                        if (adListener != null) {
                            adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Banner);
                        }
                        // Also set here so a show that arrives without a prior load callback still
                        // counts as success for the timer.
                        bannerLoaded = true;
                        AdsUtil.reportBannerLog(actAdCode, 7, "开始播放Banner广告，回调类：" + (adListener != null));
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onBannerClose(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-banner", "onBannerClose");
                        try{
                            if (bannerView != null) {
                                if (bannerView.getParent() != null) {
                                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                                    // Cleared only after the view has really been detached, so the
                                    // next showBanner adds its banner without removing anything.
                                    bannerShowing.set(false);
                                }
                            }
                        } catch (Exception Exc) {
                            Exc.printStackTrace();
                        }
                        AdsUtil.reportBannerLog(actAdCode, 4, "关闭Banner广告，回调类：" + (adListener != null));
                        if (adListener != null) {
                            adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Banner);
                        }
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    // 广告刷新失败处理
                    String msg = "广告加载失败了，请稍后重试...";
                    if (adError != null) {
                        msg = adError.getDesc();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "广告加载失败了，请稍后重试...";
                        }
                        if (msg.contains("is loading")) {
                            msg = "广告正在加载中，请稍等...";
                        } else if (msg.contains("Return Ad is empty")) {
                            msg = "广告不见了，请重试...";
                        }
                    }
                    AdsUtil.reportBannerLog(actAdCode, 3, "刷新插屏Banner广告失败，回调类：" + (adListener != null) + ",desc:" + msg);
                }
                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {
                }
            });
            // Loading starts only after the listener is attached, so no callback can be missed.
            bannerView.loadAd();
        } catch (Exception Exc) {
            Log.e(TAG, "playBannerAd: Exception = " + Exc.getMessage());
            // Reports with adNetworkId, which holds the resolved unit id when the exception comes
            // after the lookup.
            AdsUtil.reportBannerLog(adNetworkId, 3, "回调类：" + (adListener != null) + ",异常信息:" + Exc.getMessage());
        }
    }

    /***
     * @categroy Play Inspire
     * @param actAdCode 广告位ID
     */
    @Override
    public void showInspire(Activity act, String actAdCode) {
        // Starts as the ad code so an unmatched code is used directly as the placement id.
        String adNetworkId = actAdCode;
        try {
            // 播放激励视频广告前，展示Loading界面
            if (!initialized) {
                // 弹窗用户友好提示
                Toast.makeText(act, "广告初始化未成功，请重启游戏后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            // Cache path: a ready ad for this code is shown and removed so it cannot be shown
            // twice; its preload listener handles the rest of its events.
            if(preLoadRewardVideos !=null && preLoadRewardVideos.values().size() > 0){
                Log.i(TAG, "playInspireAd: preLoadInspireView.size = " + preLoadRewardVideos.size() + ",placementId = " + actAdCode);
                ATRewardVideoAd rewardVideoAd = preLoadRewardVideos.get(actAdCode);
                if (rewardVideoAd != null) {
                    if (rewardVideoAd.isAdReady()) {
                        Log.i(TAG, "playInspireAd: 从缓存对象中播放 ...");

                        rewardVideoAd.show();

                        preLoadRewardVideos.remove(actAdCode);
                        Log.i(TAG, "playInspireAd2: preLoadInspireView.size = "
                                + preLoadRewardVideos.size() + ",placementId = " + actAdCode);
                        return;
                    } else {
                        // A cached ad that is not ready is destroyed and dropped, and the method
                        // falls through to a fresh load for the same code.
                        rewardVideoAd.onDestory();
                        preLoadRewardVideos.remove(actAdCode);
                    }
                }
            }

            // Resolves the ad code to its placement id; the first matching config entry wins.
            for (AdConfig adInfo : adInfos) {
                if (adInfo.getCode().equals(actAdCode)) {
                    adNetworkId = adInfo.getConfig();
                    break;
                }
            }
            // Resets the per-attempt flags.
            isReloadRewardVideo = false;
            isInspireLoadedAndPlayed = false;
            isRewardLoadTimeOut = false;
            // The listener and timer below capture this local, so each showInspire call drives its
            // own ad. The field keeps the latest one for configureRewardSetting.
            final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(act, adNetworkId);
            this.rewardVideoAd = rewardVideoAd;
            rewardVideoAd.setUserData(actAdCode, "");
            // Must come after the field assignment above, because configureRewardSetting reads the
            // field and not the local.
            configureRewardSetting();
            /***
             * 加载超时计时
             */
            final TimeoutTimer timer = new TimeoutTimer(16000, 1000, new TimeoutCallback() {
                @Override
                public void onTimeout(TimeoutTimer timer) {
                    Log.i(TAG, "onFinish: isInspireAdLoadSuccessAndPlay = " + isInspireLoadedAndPlayed);
                    AdsUtil.dismissLoading();
                    if (!isInspireLoadedAndPlayed) {
                        String errStr = timer.getMessage();
                        Toast.makeText(act, timer.getMessage(), Toast.LENGTH_SHORT).show();
                        // Example: a load failure stores the SDK description through
                        // finishCountdown, so this check fails and only the toast appears. A load
                        // that succeeds but is not ready leaves the preset text in place, so that
                        // case is handled as a timeout.
                        if (!TextUtils.isEmpty(errStr) && errStr.contains("广告加载超时")) {
                            // The timed-out ad is released, so a late load neither shows it nor
                            // ends this attempt a second time.
                            isRewardLoadTimeOut = true;
                            rewardVideoAd.onDestory();
                            AdsUtil.reportInspireLog(actAdCode, 2, "加载激励视频超时，回调类：" + (adListener != null));
                            if (adListener != null) {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, "广告加载超时！！");
                            }
                        }
                    }
                    // Cleared every time so the next attempt starts from failure until a callback
                    // proves otherwise.
                    isInspireLoadedAndPlayed = false;
                }
            });
            timer.start();
            rewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    try {
                        Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdLoaded" + " , isLoadAdTimeOut = " + isRewardLoadTimeOut + ", isReLoadRewardVideo = " + isReloadRewardVideo);
                        // Shows only a ready ad whose attempt has not timed out and that is not a
                        // reload after close.
                        if (rewardVideoAd.isAdReady() && !isRewardLoadTimeOut && !isReloadRewardVideo) {
                            isRewardLoadTimeOut = false;
                            rewardVideoAd.show();
                            isInspireLoadedAndPlayed = true;
                        }
                        if (isReloadRewardVideo) {
                            // A reload after close must not end the timer again; that timer
                            // already finished when the ad was first shown.
                            return;
                        }
                        // Ends the timer now; if the ad was shown, the callback skips its toast.
                        finishCountdown(timer, null);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    try {
                        if (adError != null)
                            Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdFailed error:" + adError.printStackTrace());
                        if (adListener != null) {
                            if (adError != null) {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, adError.printStackTrace());
                            } else {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, "播放失败");
                            }
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdFailed: mOnAdListener == null");
                        }
                        // 广告加载失败处理
                        String msg = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            msg = adError.getDesc();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "广告加载失败了，请稍后重试...";
                            }
                            if (msg.contains("is loading")) {
                                msg = "广告正在加载中，请稍等...";
                            } else if (msg.contains("Return Ad is empty")) {
                                msg = "广告不见了，请重试...";
                            }
                        }
                        AdsUtil.reportInspireLog(actAdCode, 3, "加载激励视频没返回，回调类：" + (adListener != null) + ",desc:" + msg);
                        isInspireLoadedAndPlayed = false;
                        // Marks failure and ends the timer with the SDK error, so the callback
                        // toasts the mapped text without treating it as a timeout.
                        finishCountdown(timer, adError);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    // Any playback event clears the timeout flag, since the ad is evidently alive.
                    isRewardLoadTimeOut = false;
                    try {
                        Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdPlayStart");
                        if (adListener != null) {
                            adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdPlayStart: mOnAdListener == null");
                        }
                        AdsUtil.reportInspireLog(actAdCode, 7, "开始播放激励视频，回调类：" + (adListener != null));
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    isRewardLoadTimeOut = false;
                    // Reaching the end of playback counts as success for any timer callback that
                    // is still pending.
                    isInspireLoadedAndPlayed = true;
                    Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdPlayEnd");
                }
                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    try {
                        if (adError != null)
                            Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdPlayFailed error:" + adError.printStackTrace());
                        if (adListener != null) {
                            if (adError != null) {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, adError.printStackTrace());
                            } else {
                                adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Inspire, "播放失败");
                            }
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdPlayFailed: mOnAdListener == null");
                        }
                        // 广告播放失败处理
                        String msg = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            msg = adError.getDesc();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "广告加载失败了，请稍后重试...";
                            }
                            if (msg.contains("is loading")) {
                                msg = "广告正在加载中，请稍等...";
                            } else if (msg.contains("Return Ad is empty")) {
                                msg = "广告不见了，请重试...";
                            }
                        }
                        AdsUtil.reportInspireLog(actAdCode, 3, "激励视频播放失败，回调类：" + (adListener != null) + ",desc:" + msg);
                        isInspireLoadedAndPlayed = false;
                        // A playback failure ends the timer early with the mapped error text.
                        finishCountdown(timer, adError);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    isRewardLoadTimeOut = false;
                    try {
                        Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdClosed ");
                        if (adListener != null) {
                            adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdClosed: mOnAdListener == null");
                        }
                        AdsUtil.reportInspireLog(actAdCode, 4, "关闭激励视频，回调类：" + (adListener != null));

                        if (AdsUtil.isWifiConnected(activity)) {
                            // Setting this before load makes the load callback skip both show and
                            // finishCountdown; the ad is cached under the ad code and is shown on
                            // the next showInspire.
                            isReloadRewardVideo = true;
                            rewardVideoAd.load();
                            preLoadRewardVideos.put(actAdCode, rewardVideoAd);
                        }
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    isRewardLoadTimeOut = false;
                    try {
                        Log.i("TopOnUtil-inspire", "playInspireAd-onRewardedVideoAdPlayClicked");
                        if (adListener != null) {
                            adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "playInspireAd-onRewardedVideoAdPlayClicked: mOnAdListener == null");
                        }
                        AdsUtil.reportInspireLog(actAdCode, 6, "激励视频，点击广告，回调类：" + (adListener != null));
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onReward(ATAdInfo entity) {
                    isRewardLoadTimeOut = false;
                    try {
                        Log.i("TopOnUtil-inspire", "playInspireAd-onReward");
                        AdsUtil.reportInspireLog(actAdCode, 5, "播放激励视频，回调奖励接口，回调类：" + (adListener != null));
                        if (adListener != null) {
                            adListener.onStimulateSuccess(IOnAdListener.Ad_Type.Ad_Type_Inspire);
                        } else {
                            Log.i(TAG, "playInspireAd-onReward: mOnAdListener == null");
                        }
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
            });
            // The loading dialog is raised after the load starts; the timer callback is what
            // dismisses it.
            rewardVideoAd.load();

            AdsUtil.showLoading(this.activity);
        } catch (Exception Exc) {
            Exc.printStackTrace();
            Log.e(TAG, "playInspireAd: Exception = " + Exc.getMessage());
        }
    }
    /**
     * Applies the same settings as the rewarded preload to the current rewardVideoAd field, which
     * must already be assigned.
     */
    private void configureRewardSetting()
    {
        TTRewardedVideoSetting setting = new TTRewardedVideoSetting();
        setting.setRequirePermission(true);
        rewardVideoAd.addSetting(15, setting);
    }
    /***
     * @categroy Play Insert
     * @param actAdCode 广告位ID
     */
    @Override
    public void showInsert(Activity act, String actAdCode) {
        // Starts as the ad code so an unmatched code is used directly as the placement id, and it
        // is what the catch block reports.
        String adNetworkId = actAdCode;
        try {
            // 播放插屏广告前，展示Loading界面
            if (!initialized) {
                //弹窗用户友好提示
                Toast.makeText(act, "广告初始化未成功，请重启游戏后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            // Cache path identical to showInspire: a ready interstitial is shown and removed, and
            // a not-ready one is destroyed and dropped before a fresh load.
            if(preLoadInterstitials != null && preLoadInterstitials.values().size() > 0)
            {
                Log.i(TAG, "playInsertAd: preLoadInsertView.size = " + preLoadInterstitials.size() + ",placementId = " + actAdCode);
                ATInterstitial interstitialAd = preLoadInterstitials.get(actAdCode);
                if (interstitialAd != null) {
                    if (interstitialAd.isAdReady()) {
                        Log.i(TAG, "playInspireAd: 从缓存对象中播放 ...");

                        interstitialAd.show();

                        preLoadInterstitials.remove(actAdCode);
                        Log.i(TAG, "playInsertAd2: preLoadInsertView.size = " + preLoadInterstitials.size() + ",placementId = " + actAdCode);
                        return;
                    } else {
                        interstitialAd.onDestory();
                        preLoadInterstitials.remove(actAdCode);
                    }
                }
            }
            // First config entry with this code supplies the placement id.
            for (AdConfig adInfo : adInfos) {
                if (adInfo.getCode().equals(actAdCode)) {
                    adNetworkId = adInfo.getConfig();
                    break;
                }
            }
            // Per-attempt flags are reset before the new ad and timer are created, so stale values
            // from an earlier attempt do not block this load.
            isInsertLoadAndPlay = false;
            isReloadInterstitial = false;
            isInsertLoadTimeOut = false;
            // The listener and timer capture this local, so each showInsert call drives its own
            // ad.
            final ATInterstitial interstitialAd = new ATInterstitial(act, adNetworkId);
            final TimeoutTimer timer =
                    new TimeoutTimer(16000, 1000, new TimeoutCallback() {
                        @Override
                        public void onTimeout(TimeoutTimer timer) {
                            Log.i(TAG, "onFinish: isInsertAdLoadSuccessAndPlay = " + isInsertLoadAndPlay);
                            AdsUtil.dismissLoading();
                            if (!isInsertLoadAndPlay) {
                                String errStr = timer.getMessage();
                                Toast.makeText(act, timer.getMessage(), Toast.LENGTH_SHORT).show();
                                // Only the preset timeout text releases the ad and reports a
                                // timeout; an SDK error text stored by finishCountdown leads to
                                // the toast alone.
                                if (!TextUtils.isEmpty(errStr) && errStr.contains("广告加载超时")) {
                                    isInsertLoadTimeOut = true;
                                    interstitialAd.onDestory();
                                    AdsUtil.reportInsertLog(actAdCode, 2, "加载插屏广告超时，回调类：" + (adListener != null));
                                    if (adListener != null) {
                                        adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert, "广告加载超时！！");
                                    }
                                }
                            }
                            isInsertLoadAndPlay = false;
                        }
                    });
            timer.start();
            interstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    try {
                        Log.i("TopOnUtil-insert", "onInterstitialAdLoaded");
                        // Shows only a ready ad whose attempt has not timed out and that is not a
                        // reload after close.
                        if (interstitialAd.isAdReady() && !isInsertLoadTimeOut && !isReloadInterstitial) {
                            isInsertLoadTimeOut = false;
                            interstitialAd.show();
                            isInsertLoadAndPlay = true;
                        }
                        if (isReloadInterstitial) {
                            // A reload after close leaves the timer alone and keeps the ad in the
                            // cache.
                            return;
                        }
                        finishCountdown(timer, null);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    try {
                        Log.i("TopOnUtil-insert", "onInterstitialAdLoadFail");
                        if (adListener != null) {
                            adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert, adError.printStackTrace());
                        }
                        isInsertLoadTimeOut = false;
                        isInsertLoadAndPlay = false;
                        // The timer is finished before the local message mapping; finishCountdown
                        // applies the same mapping to set the toast text.
                        finishCountdown(timer, adError);
                        // 广告加载失败处理
                        String msg = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            msg = adError.getDesc();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "广告加载失败了，请稍后重试...";
                            }
                            if (msg.contains("is loading")) {
                                msg = "广告正在加载中，请稍等...";
                            } else if (msg.contains("Return Ad is empty")) {
                                msg = "广告不见了，请重试...";
                            }
                        }
                        AdsUtil.reportInsertLog(actAdCode, 3, "加载插屏广告播败，回调类：" + (adListener != null) + ",desc:" + msg);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    try {
                        isInsertLoadTimeOut = false;
                        Log.i("TopOnUtil-insert", "onInterstitialAdClicked");
                        if (adListener != null) {
                            adListener.onAdClick(IOnAdListener.Ad_Type.Ad_Type_Insert);
                        }
                        AdsUtil.reportInsertLog(actAdCode, 6, "加载插屏广告，点击广告，回调类：" + (adListener != null));
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-insert", "onInterstitialAdShow");
                        if (adListener != null) {
                            adListener.onAdShow(IOnAdListener.Ad_Type.Ad_Type_Insert);
                        }
                        isInsertLoadTimeOut = false;
                        // Marking success here suppresses the failure toast if the timer callback
                        // runs later.
                        isInsertLoadAndPlay = true;
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    try {
                        Log.i("TopOnUtil-insert", "onInterstitialAdClose");
                        if (adListener != null) {
                            adListener.onAdClose(IOnAdListener.Ad_Type.Ad_Type_Insert);
                        }
                        isInsertLoadTimeOut = false;
                        isInsertLoadAndPlay = false;
                        AdsUtil.reportInsertLog(actAdCode, 4, "关闭加载插屏广告，回调类：" + (adListener != null));
                        if (AdsUtil.isWifiConnected(activity)) {
                            Log.i(TAG, "onInterstitialAdClose: 重新预加载插屏");
                            // Makes the next load callback skip show and finishCountdown, so the
                            // reloaded interstitial waits in preLoadInterstitials for the next
                            // showInsert.
                            isReloadInterstitial = true;
                            interstitialAd.load();
                            preLoadInterstitials.put(actAdCode, interstitialAd);
                        }
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
                @Override
                public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                    isInsertLoadTimeOut = false;
                    // A video start also marks the attempt as successful.
                    isInsertLoadAndPlay = true;
                    Log.i("TopOnUtil-insert", "onInterstitialAdVideoStart");
                    AdsUtil.reportInsertLog(actAdCode, 7, "开始播放加载的插屏广告，回调类：" + (adListener != null));
                }
                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                    Log.i("TopOnUtil-insert", "onInterstitialAdVideoEnd");
                    isInsertLoadTimeOut = false;
                    // After the video ends the attempt flag is cleared again.
                    isInsertLoadAndPlay = false;
                }
                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    try {
                        Log.i("TopOnUtil-insert", "onInterstitialAdVideoError");
                        if (adListener != null) {
                            adListener.onAdError(IOnAdListener.Ad_Type.Ad_Type_Insert, adError.printStackTrace());
                        }
                        isInsertLoadTimeOut = false;
                        isInsertLoadAndPlay = false;
                        finishCountdown(timer, adError);
                        // 广告播放失败处理
                        String msg = "广告加载失败了，请稍后重试...";
                        if (adError != null) {
                            msg = adError.getDesc();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "广告加载失败了，请稍后重试...";
                            }
                            if (msg.contains("is loading")) {
                                msg = "广告正在加载中，请稍等...";
                            } else if (msg.contains("Return Ad is empty")) {
                                msg = "广告不见了，请重试...";
                            }
                        }

                        AdsUtil.reportInsertLog(actAdCode, 3, "加载插屏广告播放失败，回调类：" + (adListener != null) + ",desc:" + msg);
                    } catch (Exception Exc) {
                        Exc.printStackTrace();
                    }
                }
            });
            // Loading starts after the listener is attached; the dialog comes up afterwards and
            // the timer callback dismisses it.
            interstitialAd.load();

            AdsUtil.showLoading(this.activity);
        } catch (Exception Exc) {
            Log.e(TAG, "playInsertAd: Exception = " + Exc.getMessage());
            AdsUtil.reportInsertLog(adNetworkId, 3, "回调类：" + (adListener != null) + ",异常信息:" + Exc.getMessage());
        }
    }
    /**
     * Ends a load attempt early. An error's description is mapped to a user-facing text and stored
     * on the timer; then onFinish runs the timeout callback synchronously on the calling thread. A
     * null timer is ignored.
     */
    private void finishCountdown(TimeoutTimer timer, AdError adError) {
        if (timer != null) {
            try {
                if (adError != null) {
                    String msg = adError.getDesc();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "广告加载失败了，请稍后重试...";
                    }
                    if (msg.contains("is loading")) {
                        msg = "广告正在加载中，请稍等...";
                    } else if (msg.contains("Return Ad is empty")) {
                        msg = "广告不见了，请重试...";
                    }
                    // Replaces the preset timeout text, so the callbacks' check for the timeout
                    // phrase fails and they treat the attempt as a plain failure.
                    timer.setMessage(msg);
                }
                // onFinish cancels the countdown itself before running the callback, and the
                // cancel that follows repeats it; any exception from the callback is printed and
                // swallowed here.
                timer.onFinish();
                timer.cancel();
            } catch (Exception Exc) {
                Exc.printStackTrace();
            }
        }
    }
    /**
     * False while not initialized. When the rewarded cache holds an entry for this code, the
     * answer is that entry's isAdReady. In every other case, including an empty cache, an uncached
     * code or an interstitial code, the answer is true.
     */
    @Override
    public boolean isReady(Activity act, String actAdCode) {
        if (!initialized) {
            Log.i(TAG, "isReadyAtPlacementId: " + actAdCode + ",ad is not ready to load ...");
            return false;
        } else {
            // Only the rewarded cache is consulted; cached interstitials do not affect the answer.
            if(preLoadRewardVideos !=null && preLoadRewardVideos.values().size() > 0){
                Log.i(TAG, "isReadyAtPlacementId: preLoadInspireView.size = " + preLoadRewardVideos.size() + ",placementId = " + actAdCode);
                ATRewardVideoAd rewardVideoAd = preLoadRewardVideos.get(actAdCode);
                if (rewardVideoAd != null) {
                    if (rewardVideoAd.isAdReady()) {
                        Log.i(TAG, "isReadyAtPlacementId: " + actAdCode + ",ad is ready to play ...");
                        return true;
                    } else {
                        Log.i(TAG, "isReadyAtPlacementId: " + actAdCode + ",ad is not ready to play ...");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * CountDownTimer that fills in a default timeout message while counting and forwards onFinish
     * to a TimeoutCallback, whether the countdown expires on its own or is ended by
     * finishCountdown.
     */
    class TimeoutTimer extends CountDownTimer
    {
        private TimeoutCallback callback;
        private String message;
        /**
         * Kept so onTick can compute elapsed time, since CountDownTimer reports only the time
         * remaining.
         */
        private long durationMillis;
        public TimeoutTimer(long millisInFuture, long countDownInterval, TimeoutCallback callback)
        {
            super(millisInFuture, countDownInterval);
            this.callback = callback;
            durationMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            Log.i(TAG, "onTick: millisUntilFinished = " + millisUntilFinished);
            Log.i(TAG, "onTick: millisInFuture = " + durationMillis);
            // Example with 16000 ms: a tick at 15000 remaining means 1000 elapsed, which is within
            // 10000, so the timeout text is set; a tick at 5000 remaining means 11000 elapsed and
            // is skipped, but the text set earlier stays.
            if ( (durationMillis-millisUntilFinished) <= 10000L ) {
                // 预设超时提示文案
                message = "广告加载超时，请确保网络顺畅并重试...";
            }
        }

        public void setMessage(String msg)
        {
            this.message = msg;
        }

        public String getMessage()
        {
            return message;
        }

        /**
         * Cancels first so a forced finish stops further ticks, then hands this timer to the
         * callback so it can read the message.
         */
        @Override
        public void onFinish()
        {
            super.cancel();
            if (callback != null)
            {
                callback.onTimeout(this);
            }
        }
    }

    /**
     * Single callback run when a TimeoutTimer finishes, receiving the timer so the message can be
     * read.
     */
    interface TimeoutCallback{
        void onTimeout(TimeoutTimer timer);
    }
}
