/*
 * Parses an attribution JSON string into a holder of three strings: network, campaign, and the
 * device id nested under install.meta. fromJson returns null when the input is the literal text
 * "false" or when parsing or any required key fails, so callers must check for null. The public
 * constructors and setters let callers build or adjust an instance without JSON.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.PlayerLogs;

import org.json.JSONObject;

public class KochavaAttributionData {
    private String network;
    private String campaign;
    private String deviceId;
    /**
     * Example: {"network":"n","campaign":"c","install":{"meta":{"device_id":"d"}}} yields network
     * n, campaign c and device id d. A null argument passes the "false" check and is left to the
     * JSONObject constructor; whatever that throws lands in the catch and returns null.
     */
    public static KochavaAttributionData fromJson(String attributionDataJson) {
        if (attributionDataJson != null && attributionDataJson.equals("false")) {
            PlayerLogs.e("ERROR", "Kochava attribution data is just 'false'");
            return null;
        }
        KochavaAttributionData data = new KochavaAttributionData();
        try {
            JSONObject jsonAttrData = new JSONObject(attributionDataJson);
            data.network  = jsonAttrData.getString("network");
            data.campaign = jsonAttrData.getString("campaign");
            // getString and getJSONObject throw when a key is missing, so one missing level
            // discards the whole result rather than leaving that one field null.
            data.deviceId = jsonAttrData.getJSONObject("install").getJSONObject("meta").getString("device_id");
        } catch (Exception e) {
            PlayerLogs.e("ERROR", "Kochava attribution data parsing error: ", e);
            return null;
        }
        return data;
    }

    public KochavaAttributionData() {}

    public KochavaAttributionData(String network, String campaign, String deviceId) {
        this.network = network;
        this.campaign = campaign;
        this.deviceId = deviceId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
