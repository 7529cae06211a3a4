// Stand-in for Google Mobile Ads' AdManagerAdRequest (play-services-ads is not served by the registry).
package com.google.android.gms.ads.admanager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdManagerAdRequest {
    private final Map<String, String> customTargeting;
    private final String contentUrl;

    private AdManagerAdRequest(Builder builder) {
        this.customTargeting = Collections.unmodifiableMap(new HashMap<>(builder.customTargeting));
        this.contentUrl = builder.contentUrl;
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private final Map<String, String> customTargeting = new HashMap<>();
        private String contentUrl;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setContentUrl(String url) {
            this.contentUrl = url;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
