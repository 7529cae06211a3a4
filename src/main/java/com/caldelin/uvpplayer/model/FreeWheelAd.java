/*
 * Parses the "fw" section of an ads JSON object into a serializable holder of FreeWheel link
 * strings, a map of string parameters and a platform name, all exposed through getters. fromJson
 * is the only place that fills params, because the class has no setter for it, while every other
 * field also has a setter. Any key missing from the JSON leaves its field null.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold the ads info required by the freewheel sdk
 */
public class FreeWheelAd implements Serializable {
    private static final long serialVersionUID = -4182194965469795759L;

    private String fwLink;
    private String daiWithFreeWheel;
    private String dvrFreeWheelLink;
    private Map<String, String> params;
    private String platform;

    /**
     * Used to "transform" a Jsonobject to the FreeWheelAd object class that this class defines.
     * @param joAd Ads Jsonobject that includes freewheel information under "fw".
     * @return The Ads object transformed from the jsonobject parameter, or null on missing data or parse error.
     */
    public static FreeWheelAd fromJson(JSONObject joAd) {
        // Without an ad object or its "fw" key there is nothing to read, so control falls through
        // to return null rather than returning an empty ad.
        if (joAd != null && joAd.has("fw")) {
            FreeWheelAd ad = new FreeWheelAd();

            try {
                JSONObject jsonObject = joAd.getJSONObject("fw");
                if (jsonObject == null) {
                    return null;
                }

                // Each key is optional and copied only when present, so the result can be a
                // non-null ad whose fields are all null, for example when "fw" is {}.
                if (jsonObject.has("fw_link")) {
                    ad.fwLink = jsonObject.getString("fw_link");
                }
                if (jsonObject.has("dai_with_fw")) {
                    ad.daiWithFreeWheel = jsonObject.getString("dai_with_fw");
                }
                if (jsonObject.has("dvr_fw_link")) {
                    ad.dvrFreeWheelLink = jsonObject.getString("dvr_fw_link");
                }
                if (jsonObject.has("params")) {
                    // The map is created only when "params" exists, so getParams returns null when
                    // the key is absent and an empty map when it is {}.
                    ad.params = new HashMap<>();

                    JSONObject jsonObject1 = jsonObject.getJSONObject("params");
                    Iterator<String> iterator = jsonObject1.keys();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        // Every value is read as a string, and a value getString cannot supply
                        // aborts the whole parse through the catch below, discarding the fields
                        // already read.
                        ad.params.put(key, jsonObject1.getString(key));
                    }
                }
                if (jsonObject.has("platform")) {
                    ad.platform = jsonObject.getString("platform");
                }
                return ad;
            }
            catch (JSONException ex) {
                // The error is logged and control falls through to return null, so one bad field
                // yields no ad at all.
                CaldeLinLogs.e("ERROR", "FreeWheelAd fromJson JSONException parsing error: " + ex.getMessage(), ex);
            }
        }
        return null;
    }

    public String getFwLink() {
        return fwLink;
    }

    public void setFwLink(String fwLink) {
        this.fwLink = fwLink;
    }

    public String getDaiWithFreeWheel() {
        return daiWithFreeWheel;
    }

    public void setDaiWithFreeWheel(String daiWithFreeWheel) {
        this.daiWithFreeWheel = daiWithFreeWheel;
    }

    public String getDvrFreeWheelLink() {
        return dvrFreeWheelLink;
    }

    public void setDvrFreeWheelLink(String dvrFreeWheelLink) {
        this.dvrFreeWheelLink = dvrFreeWheelLink;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    @Override
    public String toString() {
        // params is printed through the map's own toString, so all of its entries appear inside
        // one quoted part.
        return "FreeWheelAd{" +
                "fwLink='" + fwLink + "', " +
                "daiWithFreeWheel='" + daiWithFreeWheel + "', " +
                "dvrFreeWheelLink='" + dvrFreeWheelLink + "', " +
                "params='" + params + "', " +
                "platform='" + platform + "'}";
    }
}
