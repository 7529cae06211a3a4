// Stand-in for Google Mobile Ads' CustomEvent (play-services-ads is not served by the registry):
// the lifecycle calls every custom-event adapter receives.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
