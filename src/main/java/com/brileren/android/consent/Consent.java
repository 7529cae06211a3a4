/*
 * Answers consent questions from stored preferences. getState builds a map from category keys to
 * grants, using the stored JSON string if present and the jurisdiction default otherwise.
 * getConsent looks up one category in that map. A child-directed flag overrides both, making every
 * category false.
 */
package com.brileren.android.consent;

import com.brileren.android.core.Constants;
import com.brileren.android.core.PreferenceManager;
import com.brileren.android.util.CoreUtil;
import com.brileren.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Consent {
    private final PreferenceManager preferenceManager;
    private final String jurisdiction;
    private final Logger logger;
    private final Constants constants;
    private final CoreUtil coreUtil;

    public Consent(PreferenceManager preferenceManager, String jurisdiction, Logger logger) {
        this.preferenceManager = preferenceManager;
        this.jurisdiction = jurisdiction;
        this.logger = logger;

        constants = new Constants();
        coreUtil = new CoreUtil();
    }

    /**
     * Get the consent category's granting value.
     *
     * @param category consent category, one of ConsentCategory's values.
     * @return the granting value of a specific consent category.
     */
    public Boolean getConsent(ConsentCategory category) {
        // Child-directed users get false before any default or stored value is consulted.
        if (coreUtil.isChildDirected(preferenceManager, logger)) return false;

        Boolean defaultConsent = true;

        switch (category) {
            case SOCIAL:
                defaultConsent = constants.DEFAULT_SOCIAL;
                break;
            case MARKETING:
                defaultConsent = constants.DEFAULT_MARKETING;
                break;
            case FUNCTIONAL:
                defaultConsent = constants.DEFAULT_FUNCTIONAL;
                break;
            case ANALYTICS:
                defaultConsent = constants.DEFAULT_ANALYTICS;
                break;
            case ESSENTIAL:
                defaultConsent = constants.DEFAULT_ESSENTIAL;
                break;
        }

        try {
            final Map<String, Boolean> state = getState();
            // A missing key or a null value maps to false, not to the category default, which
            // survives only if getState throws. Example: state {"social_media": false} gives false
            // for SOCIAL, and also false for MARKETING, whose key "targeted_advertising" is
            // absent.
            defaultConsent = Boolean.TRUE.equals(state.get(category.value()));
        } catch (Exception ex) {
            logger.w("failed to determine consent status");
        }

        return defaultConsent;
    }

    /**
     * Get the state map of consent categories, falling back to the default consent on failure.
     *
     * @return state map of consent categories.
     */
    public Map<String, Boolean> getState() {
        // Works on a copy so the shared DEFAULT_CONSENT is never changed. Each assignment is the
        // last step of its branch, so any exception below leaves this default copy as the result.
        Map<String, Boolean> state = new HashMap<>(constants.DEFAULT_CONSENT);

        try {
            final boolean underThirteen = coreUtil.isChildDirected(preferenceManager, logger);

            // Child-directed state denies every category, keyed by each category's value string.
            if (underThirteen) {
                Map<String, Boolean> map = new HashMap<>();

                for (ConsentCategory category : ConsentCategory.values()) {
                    map.put(category.value(), false);
                }

                return map;
            }

            final String consent = preferenceManager.getConsent();

            if (consent != null) {
                final JSONObject jsonConsent = new JSONObject(consent);
                state = coreUtil.consentMapFromJSON(jsonConsent);
            } else {
                state = coreUtil.defaultJurisdictionConsent(jurisdiction, preferenceManager, logger);
            }
        } catch (Exception ex) {
            logger.w("fallback to use default consent state");
        }

        return state;
    }
}
