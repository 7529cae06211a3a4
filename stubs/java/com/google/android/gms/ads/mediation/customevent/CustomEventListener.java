// Stand-in for Google Mobile Ads' CustomEventListener (play-services-ads is not served by the registry):
// what an adapter reports back for any ad format.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();

    void onAdOpened();
}
