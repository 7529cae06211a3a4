// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class CustomData extends BaseQueryData {

    public String getCustomData1() {
        return (String) get("customData1");
    }

    public void setCustomData1(String value) {
        put("customData1", value);
    }

    public String getCustomData2() {
        return (String) get("customData2");
    }

    public void setCustomData2(String value) {
        put("customData2", value);
    }

    public String getCustomData3() {
        return (String) get("customData3");
    }

    public void setCustomData3(String value) {
        put("customData3", value);
    }

    public String getCustomData4() {
        return (String) get("customData4");
    }

    public void setCustomData4(String value) {
        put("customData4", value);
    }

    public String getCustomData5() {
        return (String) get("customData5");
    }

    public void setCustomData5(String value) {
        put("customData5", value);
    }

    public String getCustomData6() {
        return (String) get("customData6");
    }

    public void setCustomData6(String value) {
        put("customData6", value);
    }

    public String getCustomData7() {
        return (String) get("customData7");
    }

    public void setCustomData7(String value) {
        put("customData7", value);
    }

    public String getCustomData8() {
        return (String) get("customData8");
    }

    public void setCustomData8(String value) {
        put("customData8", value);
    }

    public String getCustomData9() {
        return (String) get("customData9");
    }

    public void setCustomData9(String value) {
        put("customData9", value);
    }

    public String getCustomData10() {
        return (String) get("customData10");
    }

    public void setCustomData10(String value) {
        put("customData10", value);
    }
}
