// Stand-in for the Kochava v3 tracker (com.kochava.base, not served by the registry): logs the
// configuration it is given; nothing is sent.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {
    private Tracker() {
    }

    /**
     * Only writes a debug log; the log level is ignored and nothing starts or is sent, unlike the
     * Kochava tracker.
     */
    public static void configure(Configuration config) {
        Log.d("Kochava", "configure appGuid=" + config.appGuid + " identityLink=" + config.identityLink);
    }

    public static class IdentityLink {
        private final Map<String, String> values = new LinkedHashMap<>();

        public IdentityLink add(String key, String value) {
            values.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    public static class Configuration {
        private final Context context;
        private String appGuid;
        private IdentityLink identityLink;
        private int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setIdentityLink(IdentityLink identityLink) {
            this.identityLink = identityLink;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
