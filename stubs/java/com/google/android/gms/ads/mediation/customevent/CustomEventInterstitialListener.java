// Stand-in for Google Mobile Ads' CustomEventInterstitialListener (play-services-ads is not served by the registry).
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
