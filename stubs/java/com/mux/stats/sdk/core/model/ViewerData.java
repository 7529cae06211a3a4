// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class ViewerData extends BaseQueryData {

    public String getViewerApplicationName() {
        return (String) get("viewerApplicationName");
    }

    public void setViewerApplicationName(String value) {
        put("viewerApplicationName", value);
    }

    public String getViewerApplicationVersion() {
        return (String) get("viewerApplicationVersion");
    }

    public void setViewerApplicationVersion(String value) {
        put("viewerApplicationVersion", value);
    }
}
