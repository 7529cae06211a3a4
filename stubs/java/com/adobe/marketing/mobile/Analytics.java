// Stand-in for Adobe Experience Platform Mobile SDK 1.x analytics extension (not served by the registry).
package com.adobe.marketing.mobile;

import java.util.UUID;

public final class Analytics {
    private static final String TRACKING_IDENTIFIER = UUID.randomUUID().toString().replace("-", "").toUpperCase();

    private Analytics() {
    }

    public static void registerExtension() throws InvalidInitException {
    }

    public static void getTrackingIdentifier(AdobeCallback<String> callback) {
        callback.call(TRACKING_IDENTIFIER);
    }
}
