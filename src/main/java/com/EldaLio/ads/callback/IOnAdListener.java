/*
 * Callbacks for ad events, each passing the Ad_Type that raised it; onAdError also passes a
 * message.
 */
package com.EldaLio.ads.callback;

public interface IOnAdListener {
    void onAdShow(Ad_Type ad_Type);

    void onAdClose(Ad_Type ad_Type);

    void onAdError(Ad_Type ad_Type, String message);

    void onAdClick(Ad_Type ad_Type);

    void onStimulateSuccess(Ad_Type ad_Type);



    public enum Ad_Type {
        Ad_Type_Insert, Ad_Type_Banner, Ad_Type_Inspire, Ad_Type_Other
    }
}
