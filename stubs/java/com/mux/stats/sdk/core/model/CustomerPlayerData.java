// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class CustomerPlayerData extends BaseQueryData {

    public String getEnvironmentKey() {
        return (String) get("environmentKey");
    }

    public void setEnvironmentKey(String value) {
        put("environmentKey", value);
    }

    public String getPlayerName() {
        return (String) get("playerName");
    }

    public void setPlayerName(String value) {
        put("playerName", value);
    }

    public String getViewerUserId() {
        return (String) get("viewerUserId");
    }

    public void setViewerUserId(String value) {
        put("viewerUserId", value);
    }

    public Boolean getAutoPlayOn() {
        return (Boolean) get("autoPlayOn");
    }

    public void setAutoPlayOn(Boolean value) {
        put("autoPlayOn", value);
    }

    public Long getPlayerInitTime() {
        return (Long) get("playerInitTime");
    }

    public void setPlayerInitTime(Long value) {
        put("playerInitTime", value);
    }

    public String getPlayerVersion() {
        return (String) get("playerVersion");
    }

    public void setPlayerVersion(String value) {
        put("playerVersion", value);
    }

    public String getAdConfigVariant() {
        return (String) get("adConfigVariant");
    }

    public void setAdConfigVariant(String value) {
        put("adConfigVariant", value);
    }

    public String getExperimentName() {
        return (String) get("experimentName");
    }

    public void setExperimentName(String value) {
        put("experimentName", value);
    }

    public String getPageType() {
        return (String) get("pageType");
    }

    public void setPageType(String value) {
        put("pageType", value);
    }

    public String getSubPropertyId() {
        return (String) get("subPropertyId");
    }

    public void setSubPropertyId(String value) {
        put("subPropertyId", value);
    }

    public String getPropertyKey() {
        return (String) get("propertyKey");
    }

    public void setPropertyKey(String value) {
        put("propertyKey", value);
    }
}
