/*
 * Wraps a Ketch SDK instance behind a consent API. The constructor builds that instance, with or
 * without a FragmentManager, and registers the given event manager as its listener. It then pushes
 * identities, language, region and jurisdiction into the instance. Later load and show calls go
 * straight to the instance, while setLocation and setIdentities update both the instance and the
 * cached fields that the getters return. A non-null language, region or jurisdiction replaces the
 * earlier one, while a null one is ignored.
 */
package com.brileren.android.cmp;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.ketch.android.Ketch;
import com.ketch.android.KetchSdk;
import com.brileren.android.configuration.LogLevel;

import java.util.Map;

public class Cmp {
    /**
     * Package-private handle assigned once in the constructor; every update, load and show method
     * dereferences it, so it must be set before any of them runs.
     */
    Ketch ketch;

    private final String organization;
    private final String property;
    private final String environment;
    /**
     * Language, jurisdiction, region and identities are not final because setLocation and
     * setIdentities replace them after construction.
     */
    private String language;
    private String jurisdiction;
    private String region;
    private Map<String, String> identities;
    private final LogLevel logLevel;

    public Cmp(
            Context context,
            FragmentManager fragmentManager,
            KetchEventManager eventManager,
            String organization,
            String property,
            Map<String, String> identities,
            String language,
            String region,
            String jurisdiction,
            String environment,
            LogLevel logLevel
    ) {
        this.organization = organization;
        this.property = property;
        this.identities = identities;
        this.language = language;
        this.region = region;
        this.jurisdiction = jurisdiction;
        this.environment = environment;
        this.logLevel = logLevel;

        // Converted first because create takes the SDK's own level type rather than LogLevel.
        Ketch.LogLevel logger = convertLogLevel(logLevel);
        KetchSdk sdk = KetchSdk.INSTANCE;

        // A null FragmentManager selects the create overload that takes none; otherwise the
        // manager is handed to the SDK.
        if (fragmentManager == null) {
            ketch = sdk.create(
                    context,
                    organization,
                    property,
                    environment,
                    eventManager,
                    null,
                    logger
            );
        } else {
            ketch = sdk.create(
                    context,
                    fragmentManager,
                    organization,
                    property,
                    environment,
                    eventManager,
                    null,
                    logger
            );
        }

        // These pushes must come after create, since each one calls into ketch. Identities are
        // sent even when null, while the other three are skipped when null.
        updateIdentities(identities);
        updateLanguage(language);
        updateRegion(region);
        updateJurisdiction(jurisdiction);
    }

    /**
     * Maps each of the five LogLevel values to the SDK level of the same name, starting from
     * ERROR. logLevel must not be null, because equals is called on it. Example: WARN fails the
     * TRACE, DEBUG and INFO tests and yields WARN.
     */
    private Ketch.LogLevel convertLogLevel(LogLevel logLevel) {
        Ketch.LogLevel logger = Ketch.LogLevel.ERROR;
        if (logLevel.equals(LogLevel.TRACE)) {
            logger = Ketch.LogLevel.TRACE;
        } else if (logLevel.equals(LogLevel.DEBUG)) {
            logger = Ketch.LogLevel.DEBUG;
        } else if (logLevel.equals(LogLevel.INFO)) {
            logger = Ketch.LogLevel.INFO;
        } else if (logLevel.equals(LogLevel.WARN)) {
            logger = Ketch.LogLevel.WARN;
        } else if (logLevel.equals(LogLevel.ERROR)) {
            logger = Ketch.LogLevel.ERROR;
        }
        return logger;
    }

    /**
     * Pushes to the SDK first and caches afterwards, with no null check, so a null map reaches the
     * SDK and becomes the cached value.
     */
    private void updateIdentities(Map<String, String> identities) {
        ketch.setIdentities(identities);
        this.identities = identities;
    }

    /**
     * A null jurisdiction leaves both the SDK and the cached value unchanged; updateLanguage and
     * updateRegion follow the same rule.
     */
    private void updateJurisdiction(String jurisdiction) {
        if (jurisdiction != null) {
            ketch.setJurisdiction(jurisdiction);
            this.jurisdiction = jurisdiction;
        }
    }

    private void updateLanguage(String language) {
        if (language != null) {
            ketch.setLanguage(language);
            this.language = language;
        }
    }

    /**
     * Reads only the "region" and "jurisdiction" keys and ignores the rest. A missing key or null
     * value leaves that setting as it was, and the map itself must not be null. Example:
     * {"region": "x"} updates only the region.
     */
    private void updateLocation(Map<String, String> location) {
        String region = location.get("region");
        String jurisdiction = location.get("jurisdiction");

        if (region != null) {
            updateRegion(region);
        }

        if (jurisdiction != null) {
            updateJurisdiction(jurisdiction);
        }
    }

    private void updateRegion(String region) {
        if (region != null) {
            ketch.setRegion(region);
            this.region = region;
        }
    }

    /**
     * One variant hands the caller's FragmentManager to the SDK's dismissDialog, and the other
     * passes none.
     */
    public void hideExperience(FragmentManager parentFragmentManager) {
        ketch.dismissDialog(parentFragmentManager);
    }

    public void hideExperience() {
        ketch.dismissDialog();
    }

    /**
     * Every load, showBanner and showPreferenceCenter overload passes false as the second SDK
     * argument. Overloads without timing values pass 0 for both air gap and timeout, and overloads
     * without autoShow pass true.
     */
    public void load(boolean autoShow) {
        ketch.load(autoShow, false, 0, 0);
    }

    public void load() {
        load(true);
    }

    public void load(int airGapSeconds, int timeoutSeconds, boolean autoShow) {
        ketch.load(autoShow, false, airGapSeconds, timeoutSeconds);
    }

    public void load(int airGapSeconds, int timeoutSeconds) {
        load(airGapSeconds, timeoutSeconds, true /*autoShow*/);
    }

    /**
     * The context and fragmentManager given here go only to this SDK call, separate from those
     * used at construction.
     */
    public void load(Context context, FragmentManager fragmentManager, int airGapSeconds, int timeoutSeconds, boolean autoShow) {
        ketch.load(autoShow, false, airGapSeconds, timeoutSeconds, context, fragmentManager);
    }

    public void load(Context context, FragmentManager fragmentManager, int airGapSeconds, int timeoutSeconds) {
        load(context, fragmentManager, airGapSeconds, timeoutSeconds, true /*autoShow*/);
    }



    public void load(Context context, FragmentManager fragmentManager, boolean autoShow) {
        ketch.load(autoShow, false, 0, 0, context, fragmentManager);
    }

    public void load(Context context, FragmentManager fragmentManager) {
        load(context, fragmentManager, true /*autoShow*/);
    }
    /**
     * Forwards to the SDK's showConsent, with the same defaults as load.
     */
    public void showBanner(boolean autoShow) {
        ketch.showConsent(autoShow, false, 0, 0);
    }

    public void showBanner() {
        showBanner(true);
    }

    public void showBanner(int airGapSeconds, int timeoutSeconds, boolean autoShow) {
        ketch.showConsent(autoShow, false, airGapSeconds, timeoutSeconds);
    }
    public void showBanner(int airGapSeconds, int timeoutSeconds) {
        showBanner(airGapSeconds, timeoutSeconds, true /*autoShow*/);
    }

    public void showBanner(Context context, FragmentManager fragmentManager, int airGapSeconds, int timeoutSeconds, boolean autoShow) {
        ketch.showConsent(autoShow, false, airGapSeconds, timeoutSeconds, context, fragmentManager);
    }

    public void showBanner(Context context, FragmentManager fragmentManager, int airGapSeconds, int timeoutSeconds) {
        showBanner(context, fragmentManager, airGapSeconds, timeoutSeconds, true /*autoShow*/);
    }

    public void showBanner(Context context, FragmentManager fragmentManager, boolean autoShow) {
        ketch.showConsent(autoShow, false, 0, 0, context, fragmentManager);
    }

    public void showBanner(Context context, FragmentManager fragmentManager) {
        showBanner(context, fragmentManager, true /*autoShow*/);
    }

    /**
     * Forwards to the SDK's showPreferences, with the same defaults as load: autoShow true, and
     * air gap and timeout 0.
     */
    public void showPreferenceCenter(boolean autoShow) {
        ketch.showPreferences(autoShow, false, 0, 0);
    }

    public void showPreferenceCenter() {
        showPreferenceCenter(true);
    }

    public void showPreferenceCenter(int airGapSeconds, int timeoutSeconds, boolean autoShow) {
        ketch.showPreferences(autoShow, false, airGapSeconds, timeoutSeconds);
    }
    public void showPreferenceCenter(int airGapSeconds, int timeoutSeconds) {
        showPreferenceCenter(airGapSeconds, timeoutSeconds, true /*autoShow*/);
    }

    public void showPreferenceCenter(Context context, FragmentManager fragmentManager, int airGapSeconds, int timeoutSeconds, boolean autoShow) {
        ketch.showPreferences(autoShow, false, airGapSeconds, timeoutSeconds, context, fragmentManager);
    }
    public void showPreferenceCenter(Context context, FragmentManager fragmentManager, int airGapSeconds, int timeoutSeconds) {
        showPreferenceCenter(context, fragmentManager, airGapSeconds, timeoutSeconds, true /*autoShow*/);
    }
    public void showPreferenceCenter(Context context, FragmentManager fragmentManager, boolean autoShow) {
        ketch.showPreferences(autoShow, false, 0, 0, context, fragmentManager);
    }
    public void showPreferenceCenter(Context context, FragmentManager fragmentManager) {
        showPreferenceCenter(context, fragmentManager, true /*autoShow*/);
    }

    /**
     * Getters return cached fields rather than values read back from the SDK, so they show the
     * last values pushed through this class.
     */
    public String getOrganization() { return organization; }
    public String getProperty() { return property; }
    public String getEnvironment() { return environment; }
    public String getRegion() { return region; }
    public String getLanguage() { return language; }
    public String getJurisdiction() { return jurisdiction; }
    /**
     * Returns the same map reference that was last passed in, so later changes the caller makes to
     * that map show up here.
     */
    public Map<String, String> getIdentities() { return identities; }
    public LogLevel getLogLevel() { return logLevel; }

    /**
     * Public entry points route through the private update methods so that the SDK and the cached
     * fields stay in step.
     */
    public void setLocation(Map<String, String> location) { updateLocation(location); }

    public void setIdentities(Map<String, String> identities) { updateIdentities(identities); }
}
