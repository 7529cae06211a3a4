/*
 * Holds the storage keys, defaults and timing values shared by the core classes; each class that
 * needs them makes its own instance, since every member is an instance field rather than a static.
 * The keys name preference entries for consent strings, audience, consent choices, jurisdiction
 * and cached config responses.
 */
package com.brileren.android.core;

import com.brileren.android.audience.AudienceType;
import com.brileren.android.consent.ConsentCategory;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    public String USP_KEY = "IABUSPrivacy_String";
    public String TCF_KEY = "IABTCF_TCString";
    public String GPP_KEY = "IABGPP_HDR_GppString";
    public String GPP_SID_KEY = "IABGPP_GppSID";
    public String AUDIENCE_KEY = "Paramount_Audience";
    public String CONSENT_KEY = "Paramount_Consent";
    public String JURISDICTION_KEY = "Paramount_Jurisdiction";
    public String CACHED_MENU_RESPONSE_KEY = "Paramount_Menu";
    public String CACHED_PROPERTY_RESPONSE_KEY = "Paramount_Property";
    public String LOG_TAG = "ConsentCmp";
    public String DEFAULT_LANGUAGE = "en";
    public String DEFAULT_JURISDICTION = "default";
    public String PARAMOUNT_BASE_URL = "https://cdn.privacy-cmp.example";
    public String PROVIDER_BASE_URL = "https://global.ketchcdn.com";
    public Boolean DEFAULT_ESSENTIAL = true;
    public Boolean DEFAULT_FUNCTIONAL = true;
    public Boolean DEFAULT_ANALYTICS = true;
    public Boolean DEFAULT_MARKETING = true;
    public Boolean DEFAULT_SOCIAL = true;
    /**
     * Built with an anonymous HashMap subclass whose initializer reads the five DEFAULT_* fields
     * above, which is why they are declared first: field initializers run in textual order, so
     * moving this map above them would store null for every category.
     */
    public Map<String, Boolean> DEFAULT_CONSENT = new HashMap<String, Boolean>() {{
        put(ConsentCategory.ESSENTIAL.value(), DEFAULT_ESSENTIAL);
        put(ConsentCategory.FUNCTIONAL.value(), DEFAULT_FUNCTIONAL);
        put(ConsentCategory.ANALYTICS.value(), DEFAULT_ANALYTICS);
        put(ConsentCategory.MARKETING.value(), DEFAULT_MARKETING);
        put(ConsentCategory.SOCIAL.value(), DEFAULT_SOCIAL);
    }};
    public AudienceType DEFAULT_AUDIENCE_TYPE = AudienceType.GENERAL;
    /**
     * RequestManager turns this into 6 × 60 × 60 = 21600 seconds, the age at which a cached
     * response counts as stale.
     */
    public long REQUEST_DATA_DELAY_HOURS = 6L;
    public String DEFAULT_MENU_BUTTON_TEXT = "Your Privacy Choices";
}
