// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which Maven Central doesn't
// serve: the consent choices are kept in the app's shared preferences; until the banner has been answered every
// group reads as not collected (-1).
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {
    private static final String PREFS = "onetrust_standin";
    private static final String KEY_BANNER_SHOWN = "banner_shown";
    private static final String KEY_GROUP_PREFIX = "group_";

    private final SharedPreferences prefs;

    public OTPublishersHeadlessSDK(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 1 when the consent banner has been shown and answered, 0 otherwise. */
    public int isBannerShown(Context context) {
        return prefs.getBoolean(KEY_BANNER_SHOWN, false) ? 1 : 0;
    }

    /** 1 consent given, 0 refused, -1 not collected. */
    public int getConsentStatusForGroupId(String groupId) {
        return prefs.getInt(KEY_GROUP_PREFIX + groupId, -1);
    }

    /** Clears the "consent updated" state after the app has applied the new choices. */
    public void resetUpdatedConsent() {
        prefs.edit().remove("consent_updated").apply();
    }

    // ---- the older app's calls: data download, banner and preference centre ----

    private final List<OTEventListener> eventListeners = new ArrayList<>();
    private String sdkData;

    /** No CDN is reached: the stand-in's data is ready at once. */
    public void initOTSDKData(String domain, String appId, String language, OTSdkParams params, OTCallback callback) {
        sdkData = "{\"domain\":\"" + domain + "\",\"language\":\"" + language + "\"}";
        if (callback != null) {
            callback.onSuccess(new OTResponse("OTSuccessResponse", 200, "stand-in data"));
        }
    }

    public String getOTSDKData() {
        return sdkData;
    }

    /** The banner is due until it has been answered once. */
    public boolean shouldShowBanner() {
        return !prefs.getBoolean(KEY_BANNER_SHOWN, false);
    }

    public void addEventListener(OTEventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * There is no consent UI here: the banner is answered as "reject all" (every group refused)
     * and the listeners hear the same sequence a user's reject would give.
     */
    public void showBannerUI(FragmentActivity activity) {
        prefs.edit().putBoolean(KEY_BANNER_SHOWN, true).apply();
        for (OTEventListener l : new ArrayList<>(eventListeners)) l.onShowBanner();
        for (OTEventListener l : new ArrayList<>(eventListeners)) l.onBannerClickedRejectAll();
        for (OTEventListener l : new ArrayList<>(eventListeners)) l.onHideBanner();
    }

    /** The preference centre closes at once, keeping the stored choices. */
    public void showPreferenceCenterUI(FragmentActivity activity) {
        for (OTEventListener l : new ArrayList<>(eventListeners)) l.onShowPreferenceCenter();
        for (OTEventListener l : new ArrayList<>(eventListeners)) l.onHidePreferenceCenter();
    }
}
