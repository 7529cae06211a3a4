// Stand-in for Adobe Experience Platform Media (com.adobe.marketing.mobile.Media), which Maven Central doesn't serve: only the members avia's AdobeTracker uses.
package com.adobe.marketing.mobile;

public final class MediaConstants {
    private MediaConstants() {
    }

    public static final class StreamType {
        public static final String VOD = "vod";
        public static final String LIVE = "live";
        public static final String LINEAR = "linear";

        private StreamType() {
        }
    }
}
