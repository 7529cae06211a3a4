// Stand-in for Adobe Experience Platform Mobile SDK 1.x identity extension (not served by the
// registry): a random Experience Cloud id for the process, appended to urls as the SDK does.
package com.adobe.marketing.mobile;

import java.util.UUID;

public final class Identity {
    private static final String ECID = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));

    private Identity() {
    }

    public static void registerExtension() throws InvalidInitException {
    }

    public static void getExperienceCloudId(AdobeCallback<String> callback) {
        callback.call(ECID);
    }

    public static void appendVisitorInfoForURL(String baseURL, AdobeCallback<String> callback) {
        if (baseURL == null || baseURL.isEmpty()) {
            callback.call(baseURL);
            return;
        }
        String separator = baseURL.contains("?") ? "&" : "?";
        callback.call(baseURL + separator + "adobe_mc=MCMID%3D" + ECID);
    }
}
