// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class CustomerViewerData extends BaseQueryData {

    public String getMuxViewerOsFamily() {
        return (String) get("muxViewerOsFamily");
    }

    public void setMuxViewerOsFamily(String value) {
        put("muxViewerOsFamily", value);
    }

    public String getMuxViewerDeviceCategory() {
        return (String) get("muxViewerDeviceCategory");
    }

    public void setMuxViewerDeviceCategory(String value) {
        put("muxViewerDeviceCategory", value);
    }

    public String getMuxViewerOsVersion() {
        return (String) get("muxViewerOsVersion");
    }

    public void setMuxViewerOsVersion(String value) {
        put("muxViewerOsVersion", value);
    }

    public String getMuxViewerDeviceModel() {
        return (String) get("muxViewerDeviceModel");
    }

    public void setMuxViewerDeviceModel(String value) {
        put("muxViewerDeviceModel", value);
    }

    public String getMuxViewerDeviceManufacturer() {
        return (String) get("muxViewerDeviceManufacturer");
    }

    public void setMuxViewerDeviceManufacturer(String value) {
        put("muxViewerDeviceManufacturer", value);
    }

    public String getMuxViewerDeviceName() {
        return (String) get("muxViewerDeviceName");
    }

    public void setMuxViewerDeviceName(String value) {
        put("muxViewerDeviceName", value);
    }

    public String getViewerPlan() {
        return (String) get("viewerPlan");
    }

    public void setViewerPlan(String value) {
        put("viewerPlan", value);
    }

    public String getViewerPlanCategory() {
        return (String) get("viewerPlanCategory");
    }

    public void setViewerPlanCategory(String value) {
        put("viewerPlanCategory", value);
    }

    public String getViewerPlanStatus() {
        return (String) get("viewerPlanStatus");
    }

    public void setViewerPlanStatus(String value) {
        put("viewerPlanStatus", value);
    }
}
