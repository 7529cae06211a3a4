// Stand-in for the AdMarvel SDK's AdMarvelInterstitialAds (the SDK is not served by the registry):
// with no ad server behind it, every request is answered with "no ad found" on the main thread.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AdMarvelInterstitialAds {

    public interface AdMarvelInterstitialAdListener {
        void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds ads, AdMarvelAd ad);

        void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds ads,
                                             int errorCode, AdMarvelUtils.ErrorReason errorReason);

        void onDisplayedInterstitialAd(AdMarvelInterstitialAds ads);

        void onCloseInterstitialAd(AdMarvelInterstitialAds ads);

        void onClickInterstitialAd(String url);
    }

    private static boolean enableClickRedirect;
    private AdMarvelInterstitialAdListener listener;

    public AdMarvelInterstitialAds(Context context, int textBackgroundColor, int textBorderColor, int textFontColor, int textFontSize) {
    }

    public static void setEnableClickRedirect(boolean enable) {
        enableClickRedirect = enable;
    }

    public void setListener(AdMarvelInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The context, target map, partner id and site id are all ignored, so no ad is ever requested
     * and the listener can only get error 204.
     */
    public void requestNewInterstitialAd(Context context, Map targetParams, String partnerId, String siteId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL,
                            AdMarvelInterstitialAds.this, 204, AdMarvelUtils.getErrorReason(204));
                }
            }
        });
    }

    /**
     * The body is empty in this stub, so nothing is shown.
     */
    public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelAd ad) {
    }
}
