// Stand-in for the Moat viewability SDK (partner build, not served by the registry): hands out trackers that
// only remember whether they are tracking.
package com.moat.analytics.mobile.cbsi;

import android.view.View;
import android.webkit.WebView;

import java.util.Map;

public class MoatFactory {

    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(View adView) {
        return new WebAdTracker(adView);
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker(webView);
    }

    public NativeDisplayTracker createNativeDisplayTracker(View adView, Map<String, String> adIds) {
        return new NativeDisplayTracker(adView, adIds);
    }
}
