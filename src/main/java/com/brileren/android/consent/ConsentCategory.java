package com.brileren.android.consent;

/**
 * value() strings are the keys in consent state maps. MARKETING and SOCIAL differ from their
 * names, so always look keys up with value(), not name().
 */
public enum ConsentCategory {
    /** Consent category for essential. */
    ESSENTIAL("essential_services"),

    /** Consent category for analytics. */
    ANALYTICS("analytics"),

    /** Consent category for functional. */
    FUNCTIONAL("functional"),

    /** Consent category for marketing. */
    MARKETING("targeted_advertising"),

    /** Consent category for social. */
    SOCIAL("social_media");

    private final String value;

    ConsentCategory(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
