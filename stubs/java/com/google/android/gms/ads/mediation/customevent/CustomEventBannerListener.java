// Stand-in for Google Mobile Ads' CustomEventBannerListener (play-services-ads is not served by the registry).
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
