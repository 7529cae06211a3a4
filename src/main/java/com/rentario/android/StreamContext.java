package com.rentario.android;

import java.util.HashMap;
import java.util.Map;

/*
 * This class represents the asset a stream is requested for, with the parameters sent along when
 * the stream is created and when its tracking URLs are pinged.
 */
public class StreamContext {

    /** Identifier of the video asset */
    String assetKey;

    /** Extra parameters sent with the stream creation request */
    Map<String, String> streamParameters = new HashMap<String, String>();

    /** Extra parameters added to every tracking ping of the stream */
    Map<String, String> trackingParameters = new HashMap<String, String>();

    public StreamContext() {
    }

    public StreamContext(String assetKey) {
        this.assetKey = assetKey;
    }

    public void setAssetKey(String assetKey) {
        this.assetKey = assetKey;
    }

    public void setStreamParameters(Map<String, String> streamParameters) {
        this.streamParameters = streamParameters;
    }

    public void setTrackingParameters(Map<String, String> trackingParameters) {
        this.trackingParameters = trackingParameters;
    }
}
