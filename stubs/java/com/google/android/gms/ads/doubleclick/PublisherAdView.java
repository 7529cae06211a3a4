// Stand-in for Google Mobile Ads' older PublisherAdView (play-services-ads is not served by the registry):
// the AdManagerAdView stand-in (answers every request with "no fill") plus its app event listener.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public class PublisherAdView extends AdManagerAdView {
    private AppEventListener appEventListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public AppEventListener getAppEventListener() {
        return appEventListener;
    }
}
