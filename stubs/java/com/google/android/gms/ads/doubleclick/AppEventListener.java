// Stand-in for Google Mobile Ads' older AppEventListener (play-services-ads is not served by the registry).
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
