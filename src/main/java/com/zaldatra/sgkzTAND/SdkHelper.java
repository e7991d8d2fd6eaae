/*
 * Static entry points that forward calls to the MainActivity saved by Init, which
 * MainActivity.onCreate calls. Init must run first, as the other forwarding methods read the saved
 * activity.
 */
package com.zaldatra.sgkzTAND;

public class SdkHelper {

    private static MainActivity _mainActivity;

    public static void Init(MainActivity mainActivity) {
        _mainActivity = mainActivity;
    }


    public static void SdkInit() {
        _mainActivity.init();
    }

    /**
     * 1 plays the inspire ad, 2 the banner and 3 the insert ad; any other value does nothing.
     */
    public static void ShowAds(int adsType) {
        if (adsType == 1) {
            _mainActivity.inspireAd();
        } else if (adsType == 2) {
            _mainActivity.bannerAd();
        } else if (adsType == 3) {
            _mainActivity.insertAd();
        }
    }

    public static void RealNameCheck() {
        _mainActivity.fetchRealNameStatus();

    }



    public static void SdkPay() {

    }

    public static void TestInterface(String content) {
        UnityMsgSender.Log(content);
    }

    public static void SdkLogin(String content) {

    }

    public static void SdkLogout() {
        // Passes null as the View, which switchAccount does not read.
        _mainActivity.switchAccount(null);
    }

    public static void GameTimeNotice(double cycle) {

    }

    public static void GameLvUp(String content, String lvl) {
        _mainActivity.levelUp(content, lvl);
    }


    public static void CreateRole(String content) {
        _mainActivity.createRole(content);
    }

    public static void EnterGame(String content) {
        _mainActivity.enterGame(content);
    }

    public static void GameAutoSave(String content, String lv, String val, String time) {
        _mainActivity.GameAutoSave(content, lv, val, time);
    }


}
