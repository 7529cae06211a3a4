/*
 * Wraps a SharedPreferences store with typed getters and savers for the keys in Constants. Every
 * getter goes through getSavedValue and every saver goes through saveValue, so absent entries read
 * back as null and values are always stored as strings.
 */
package com.brileren.android.core;

import android.content.SharedPreferences;

import com.brileren.android.util.Logger;

public class PreferenceManager {
    private final SharedPreferences sharedPreferences;
    private final Logger logger;
    private final Constants constants;

    public PreferenceManager(SharedPreferences sharedPreferences, Logger logger) {
        this.sharedPreferences = sharedPreferences;
        this.logger = logger;
        this.constants = new Constants();
    }

    /**
     * Returns null only when the key was never written; see saveValue for how null inputs are
     * stored.
     */
    private String getSavedValue(String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * The logMessage argument is only logged and never stored.
     */
    private void saveValue(String key, String value, String logMessage, boolean sync) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value is stored as an empty string, so after saving null the getter returns ""
        // rather than null; RequestManager's null check then misses it, and isResponseStale fails
        // to parse "" and reports it stale.
        if (value == null) editor.putString(key, "");
        else editor.putString(key, value);

        // commit writes synchronously and returns whether the write succeeded, which is appended
        // to the log; apply returns at once and persists in the background, so no result can be
        // logged.
        if (sync) {
            boolean isSaved = editor.commit();
            logger.d(logMessage + " - " + isSaved);
        }
        else {
            editor.apply();
            logger.d(logMessage);
        }
    }

    public String getAudienceType() {
        return getSavedValue(constants.AUDIENCE_KEY);
    }

    public String getCachedMenuResponse() {
        return getSavedValue(constants.CACHED_MENU_RESPONSE_KEY);
    }

    public String getCachedPropertyResponse() {
        return getSavedValue(constants.CACHED_PROPERTY_RESPONSE_KEY);
    }

    public String getConsent() {
        return getSavedValue(constants.CONSENT_KEY);
    }

    public String getGpp() {
        return getSavedValue(constants.GPP_KEY);
    }

    public String getGppSid() {
        return getSavedValue(constants.GPP_SID_KEY);
    }

    public String getJurisdiction() {
        return getSavedValue(constants.JURISDICTION_KEY);
    }

    public String getTcf() {
        return getSavedValue(constants.TCF_KEY);
    }

    public String getUsp() {
        return getSavedValue(constants.USP_KEY);
    }

    /**
     * Like the other savers here, this passes sync as false, so writes use apply.
     */
    public void saveAudienceType(String audienceType) {
        saveValue(constants.AUDIENCE_KEY, audienceType, constants.AUDIENCE_KEY + " is saved", false);
    }

    public void saveCachedMenuResponse(String menuData) {
        saveValue(constants.CACHED_MENU_RESPONSE_KEY, menuData, constants.CACHED_MENU_RESPONSE_KEY + " is saved", false);
    }

    public void saveCachedPropertyResponse(String propertyData) {
        saveValue(constants.CACHED_PROPERTY_RESPONSE_KEY, propertyData, constants.CACHED_PROPERTY_RESPONSE_KEY + " is saved", false);
    }

    public void saveConsent(String consent) {
        saveValue(constants.CONSENT_KEY, consent, constants.CONSENT_KEY + " is saved", false);
    }

    public void saveJurisdiction(String jurisdiction) {
        saveValue(constants.JURISDICTION_KEY, jurisdiction, constants.JURISDICTION_KEY + " is saved", false);
    }
}
