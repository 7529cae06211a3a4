// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which Maven Central doesn't
// serve: the consent choices are kept in the app's shared preferences; until the banner has been answered every
// group reads as not collected (-1).
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import android.content.SharedPreferences;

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
}
