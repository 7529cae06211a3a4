// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class CustomerViewData extends BaseQueryData {

    public String getViewDrmType() {
        return (String) get("viewDrmType");
    }

    public void setViewDrmType(String value) {
        put("viewDrmType", value);
    }

    public String getViewSessionId() {
        return (String) get("viewSessionId");
    }

    public void setViewSessionId(String value) {
        put("viewSessionId", value);
    }

    public String getViewDrmLevel() {
        return (String) get("viewDrmLevel");
    }

    public void setViewDrmLevel(String value) {
        put("viewDrmLevel", value);
    }

    public String getViewClientApplicationName() {
        return (String) get("viewClientApplicationName");
    }

    public void setViewClientApplicationName(String value) {
        put("viewClientApplicationName", value);
    }

    public String getViewClientApplicationVersion() {
        return (String) get("viewClientApplicationVersion");
    }

    public void setViewClientApplicationVersion(String value) {
        put("viewClientApplicationVersion", value);
    }
}
