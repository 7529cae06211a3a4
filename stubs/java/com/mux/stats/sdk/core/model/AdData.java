// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class AdData extends BaseQueryData {

    public String getAdAssetUrl() {
        return (String) get("adAssetUrl");
    }

    public void setAdAssetUrl(String value) {
        put("adAssetUrl", value);
    }

    public String getAdId() {
        return (String) get("adId");
    }

    public void setAdId(String value) {
        put("adId", value);
    }
}
