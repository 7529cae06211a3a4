/*
 * A screen-less activity that takes a URL from the EXTERNAL_URL extra or from the intent data. It
 * appends the consent string, sets a tracking state for two known legal pages, and then passes the
 * URL to CustomTabActivityHelper.openCustomTab. That helper opens a Custom Tab, or falls back to
 * CustomWebviewActivity through WebviewFallback, and finishes this activity in every case.
 */
package com.obrirel.apps.caldelin.customtabs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

public class CustomTabsActivity extends Activity {
    private static final String TAG = "CustomTabsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-tablet devices are always portrait.
        if(!ConfigUtils.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String externalUrl = getIntent().getStringExtra("EXTERNAL_URL");
        // Fall back to the intent data when no url extra is given.
        if(externalUrl == null){
            externalUrl = getIntent().getDataString();
        }

        CaldeLinLogs.d(TAG, "externalUrl from Intent is: " + String.valueOf(externalUrl));

        // Consent is appended before the tracking check and before opening, so both of those see
        // the final URL.
        externalUrl = appendExtraParamsToURL(externalUrl);
        setStateForTracking(externalUrl);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        CustomTabActivityHelper.openCustomTab(this, customTabsIntent, Uri.parse(externalUrl), new WebviewFallback());
    }

    private void setStateForTracking(String externalLink) {
        // Uses a plain substring match on the whole URL. Any other URL leaves the tracking state
        // unchanged.
        if(externalLink.contains("legalterms.elrito.com/terms-of-use")) {
            TrackingHelper.settingState("term-of-use");
        } else if(externalLink.contains("legalterms.elrito.com/privacy")) {
            TrackingHelper.settingState("privacy");
        }
    }

    /**
     * Pass along the consent strings to the external page (web view).
     */
    private String appendExtraParamsToURL(String externalUrl) {
        Uri uri = Uri.parse(externalUrl);
        // The flag is appended verbatim, without encoding.
        String consent = ConsentSettings.getOptanonConsentFlag(this);
        if (!consent.isEmpty()) {
            String separator;
            if(uri.getQuery() == null) {
                separator = "?";
            } else {
                separator = "&";
            }

            // Keep any fragment at the end so the consent stays in the query.
            String fragment = "";
            int hashIndex = externalUrl.indexOf('#');
            if (hashIndex >= 0) {
                fragment = externalUrl.substring(hashIndex);
                externalUrl = externalUrl.substring(0, hashIndex);
            }

            externalUrl += separator + consent + fragment;
            CaldeLinLogs.d(TAG, "externalUrl with added consent: " + externalUrl + ", consent=" + consent);
        }
        CaldeLinLogs.d(TAG, "externalUrl is : " + externalUrl);

        return externalUrl;
    }

}
