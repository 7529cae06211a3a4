// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class PlayerData extends BaseQueryData {

    public String getPageUrl() {
        return (String) get("pageUrl");
    }

    public void setPageUrl(String value) {
        put("pageUrl", value);
    }

    public Long getPlayerStartupTime() {
        return (Long) get("playerStartupTime");
    }

    public void setPlayerStartupTime(Long value) {
        put("playerStartupTime", value);
    }

    public Long getPlayerLoadTime() {
        return (Long) get("playerLoadTime");
    }

    public void setPlayerLoadTime(Long value) {
        put("playerLoadTime", value);
    }

    public String getPlayerSoftwareName() {
        return (String) get("playerSoftwareName");
    }

    public void setPlayerSoftwareName(String value) {
        put("playerSoftwareName", value);
    }

    public String getPlayerSoftwareVersion() {
        return (String) get("playerSoftwareVersion");
    }

    public void setPlayerSoftwareVersion(String value) {
        put("playerSoftwareVersion", value);
    }
}
