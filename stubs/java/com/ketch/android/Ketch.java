// Stand-in for the Ketch consent SDK (com.ketch.android), not served by the registry: keeps the
// settings it is given and answers load/show with the listener calls of a user who kept the
// defaults, without a consent dialog.
package com.ketch.android;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.ketch.android.data.Consent;
import com.ketch.android.data.HideExperienceStatus;

import java.util.HashMap;
import java.util.Map;

public class Ketch {
    public enum LogLevel { TRACE, DEBUG, INFO, WARN, ERROR }

    public interface Listener {
        void onShow();
        void onDismiss(HideExperienceStatus status);
        void onConsentUpdated(Consent consent);
        void onError(String error);
        void onJurisdictionUpdated(String jurisdiction);
        void onEnvironmentUpdated(String environment);
        void onConfigUpdated(com.ketch.android.data.KetchConfig config);
        void onTCFUpdated(Map<String, ?> tcf);
        void onUSPrivacyUpdated(Map<String, ?> usp);
        void onGPPUpdated(Map<String, ?> gpp);
        void onRegionInfoUpdated(String regionInfo);
        void onWillShowExperience(com.ketch.android.data.WillShowExperienceType type);
        void onIdentitiesUpdated(String identities);
        void onHasShownExperience();
    }

    private final Listener listener;
    private final String environment;
    private Map<String, String> identities = new HashMap<>();
    private String jurisdiction;
    private String language;
    private String region;

    /**
     * Only the listener and environment are kept; organization, property and log level are
     * dropped.
     */
    Ketch(Context context, FragmentManager fragmentManager, String organization, String property,
          String environment, Listener listener, LogLevel logLevel) {
        this.listener = listener;
        this.environment = environment;
    }

    public void setIdentities(Map<String, String> identities) {
        this.identities = identities;
    }

    public void setJurisdiction(String jurisdiction) {
        this.jurisdiction = jurisdiction;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void dismissDialog() {
    }

    public void dismissDialog(FragmentManager fragmentManager) {
    }

    /**
     * Answers at once on the calling thread, with no fetch, retry or timeout: any set environment,
     * jurisdiction and region, then a consent with no purposes.
     */
    public void load(boolean shouldRetry, boolean synchronousPreferences, int airGapSeconds, int timeoutSeconds) {
        if (listener == null) return;
        if (environment != null) listener.onEnvironmentUpdated(environment);
        if (jurisdiction != null) listener.onJurisdictionUpdated(jurisdiction);
        if (region != null) listener.onRegionInfoUpdated(region);
        listener.onConsentUpdated(new Consent(new HashMap<>()));
    }

    public void load(boolean shouldRetry, boolean synchronousPreferences, int airGapSeconds, int timeoutSeconds,
                     Context context, FragmentManager fragmentManager) {
        load(shouldRetry, synchronousPreferences, airGapSeconds, timeoutSeconds);
    }

    public void showConsent(boolean shouldRetry, boolean synchronousPreferences, int airGapSeconds, int timeoutSeconds) {
        show();
    }

    public void showConsent(boolean shouldRetry, boolean synchronousPreferences, int airGapSeconds, int timeoutSeconds,
                            Context context, FragmentManager fragmentManager) {
        show();
    }

    public void showPreferences(boolean shouldRetry, boolean synchronousPreferences, int airGapSeconds, int timeoutSeconds) {
        show();
    }

    public void showPreferences(boolean shouldRetry, boolean synchronousPreferences, int airGapSeconds, int timeoutSeconds,
                                Context context, FragmentManager fragmentManager) {
        show();
    }

    /**
     * No dialog appears, unlike the Ketch SDK: onShow is followed straight away by onDismiss with
     * None.
     */
    private void show() {
        if (listener == null) return;
        listener.onShow();
        listener.onDismiss(HideExperienceStatus.None);
    }
}
