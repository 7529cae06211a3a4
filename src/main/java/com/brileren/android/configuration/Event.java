package com.brileren.android.configuration;

/**
 * Each event hands its listener a String. SHOW_EXPERIENCE and HIDE_EXPERIENCE always pass null.
 * CONSENT_UPDATED passes a JSON object that maps each category to a boolean.
 */
public enum Event {
    /**
     * The experience has been shown.
     */
    SHOW_EXPERIENCE,
    /**
     * The experience has been hidden.
     */
    HIDE_EXPERIENCE,
    /**
     * The identities of the user have been updated.
     */
    IDENTITIES_UPDATED,
    /**
     * The value of Consent has been updated. Included the Consent value.
     */
    CONSENT_UPDATED,
    /**
     * The value of USPrivacy has been updated. Included the USPrivacy value.
     */
    USP_UPDATED,
    /*
     * The value of TCF has been updated. Included the TCF value.
     */
    TCF_UPDATED,
    /**
     * The value of GPP has been updated. Included the GPP value.
     */
    GPP_UPDATED,
    /*
     * An error has occurred. Included the error message.
     */
    ERROR,
    /**
     * The jurisdiction value has been updated. Included the jurisdiction value.
     */
    JURISDICTION_UPDATED
}
