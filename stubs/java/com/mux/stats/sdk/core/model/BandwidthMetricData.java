// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class BandwidthMetricData extends BaseQueryData {

    public Integer getRequestLabeledBitrate() {
        return (Integer) get("requestLabeledBitrate");
    }

    public void setRequestLabeledBitrate(Integer value) {
        put("requestLabeledBitrate", value);
    }
}
