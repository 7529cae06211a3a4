/*
 * Reads and writes the audience category, which is kept in preferences as the enum's ordinal
 * written as decimal text.
 */
package com.brileren.android.audience;

import com.brileren.android.core.Constants;
import com.brileren.android.core.PreferenceManager;
import com.brileren.android.util.Logger;

public final class Audience {

    private final PreferenceManager preferenceManager;
    private final Constants constants;
    private final Logger logger;

    public Audience(PreferenceManager preferenceManager, Logger logger) {
        this.constants = new Constants();
        this.preferenceManager = preferenceManager;
        this.logger = logger;
    }

    public AudienceType getAudience() {
        // The default is kept when nothing is stored, when the text is not a number, or when the
        // index is out of range. Example: "1" gives CHILD_DIRECTED, while "5" throws, is logged,
        // and leaves the default.
        AudienceType type = constants.DEFAULT_AUDIENCE_TYPE;

        try {
            String value = preferenceManager.getAudienceType();
            if (value != null) {
                type = AudienceType.values()[Integer.parseInt(value)];
            }
        } catch (Exception exception) {
            logger.w("an error occurred getting audience type");
        }

        return type;
    }

    public void setAudience(AudienceType type) {
        // Stores the ordinal as text, so type must be non-null.
        preferenceManager.saveAudienceType(String.valueOf(type.ordinal()));
    }

}
