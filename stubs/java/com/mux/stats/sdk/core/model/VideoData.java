// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class VideoData extends BaseQueryData {

    public String getVideoSourceCodec() {
        return (String) get("videoSourceCodec");
    }

    public void setVideoSourceCodec(String value) {
        put("videoSourceCodec", value);
    }

    public Integer getVideoSourceWidth() {
        return (Integer) get("videoSourceWidth");
    }

    public void setVideoSourceWidth(Integer value) {
        put("videoSourceWidth", value);
    }

    public Integer getVideoSourceHeight() {
        return (Integer) get("videoSourceHeight");
    }

    public void setVideoSourceHeight(Integer value) {
        put("videoSourceHeight", value);
    }

    public String getVideoSourceUrl() {
        return (String) get("videoSourceUrl");
    }

    public void setVideoSourceUrl(String value) {
        put("videoSourceUrl", value);
    }
}
