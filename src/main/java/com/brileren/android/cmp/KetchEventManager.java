/*
 * Receives the SDK's listener callbacks and republishes them through the inherited
 * triggerConsentEvent as Event values with a string payload. Consent updates become a JSON object
 * of category flags. Privacy-string updates are reduced to the single string stored under a known
 * key. Show, hide, error, jurisdiction and identities callbacks pass their argument, or null,
 * straight through. Environment, config, region-info, will-show and has-shown callbacks are
 * accepted and dropped.
 */
package com.brileren.android.cmp;

import com.ketch.android.Ketch;
import com.ketch.android.data.Consent;
import com.ketch.android.data.HideExperienceStatus;
import com.ketch.android.data.KetchConfig;
import com.ketch.android.data.WillShowExperienceType;
import com.brileren.android.configuration.Event;
import com.brileren.android.core.Constants;
import com.brileren.android.core.EventManager;
import com.brileren.android.core.PreferenceManager;
import com.brileren.android.util.CoreUtil;
import com.brileren.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KetchEventManager extends EventManager implements Ketch.Listener {
    public Constants constants = new Constants();
    private final PreferenceManager preferenceManager;
    public final Logger logger;
    public CoreUtil coreUtil;

    public KetchEventManager(PreferenceManager preferenceManager, Logger logger) {
        super();
        this.preferenceManager = preferenceManager;
        this.logger = logger;
        coreUtil = new CoreUtil();
    }

    /**
     * Starts from the default consent for a null jurisdiction, then overlays the SDK's purposes,
     * so a key present in both takes the purpose value. Example: defaults {analytics=false} with
     * purposes {analytics=true} give {"analytics":true}. Any exception returns the JSON form of
     * DEFAULT_CONSENT, which is built before the try so that the fallback is ready.
     */
    private String ketchConsentToString(Consent consent) {
        String defaultConsent = new JSONObject(new HashMap<>(constants.DEFAULT_CONSENT)).toString();
        try {
            Map<String, Boolean> jurisdictionConsent =
                    coreUtil.defaultJurisdictionConsent(null, preferenceManager, logger);
            Map<String, Boolean> purposes = consent.getPurposes();
            if (purposes != null) {
                jurisdictionConsent.putAll(purposes);
            }
            return new JSONObject(jurisdictionConsent).toString();
        } catch (Exception ex) {
            logger.w("failed to transform provider consent data, using default consent fallback");
            return defaultConsent;
        }
    }

    @Override
    public void onShow() {
        // Show and hide carry no payload, so their listeners receive null.
        triggerConsentEvent(Event.SHOW_EXPERIENCE, null);
    }

    @Override
    public void onDismiss(HideExperienceStatus status) {
        triggerConsentEvent(Event.HIDE_EXPERIENCE, null);
    }

    @Override
    public void onConsentUpdated(Consent consent) {
        triggerConsentEvent(Event.CONSENT_UPDATED, ketchConsentToString(consent));
    }

    @Override
    public void onError(String error) {
        triggerConsentEvent(Event.ERROR, error);
    }

    @Override
    public void onJurisdictionUpdated(String jurisdiction) {
        triggerConsentEvent(Event.JURISDICTION_UPDATED, jurisdiction);
    }

    /**
     * No Event value matches this callback, so nothing is triggered; the other empty callbacks
     * below behave the same way.
     */
    @Override
    public void onEnvironmentUpdated(String environment) {

    }

    @Override
    public void onConfigUpdated(KetchConfig ketchConfig) {

    }

    @Override
    public void onTCFUpdated(Map<String, ?> tcf) {
        // The value under TCF_KEY must be a String, or the cast throws. A missing key sends null
        // as the payload. The USP and GPP handlers follow the same rule with their own keys.
        String tcfValue = tcf.containsKey(constants.TCF_KEY) ? (String) tcf.get(constants.TCF_KEY) : null;
        triggerConsentEvent(Event.TCF_UPDATED, tcfValue);
    }

    @Override
    public void onUSPrivacyUpdated(Map<String, ?> usp) {
        String uspValue = usp.containsKey(constants.USP_KEY) ? (String) usp.get(constants.USP_KEY) : null;
        triggerConsentEvent(Event.USP_UPDATED, uspValue);
    }

    @Override
    public void onGPPUpdated(Map<String, ?> gpp) {
        String gppValue = gpp.containsKey(constants.GPP_KEY) ? (String) gpp.get(constants.GPP_KEY) : null;
        triggerConsentEvent(Event.GPP_UPDATED, gppValue);
    }

    @Override
    public void onRegionInfoUpdated(String regionInfo) {

    }

    @Override
    public void onWillShowExperience(WillShowExperienceType type) {

    }

    @Override
    public void onIdentitiesUpdated(String s) {
        triggerConsentEvent(Event.IDENTITIES_UPDATED, s);
    }

    @Override
    public void onHasShownExperience() {

    }
}
