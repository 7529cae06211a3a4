/*
 * Turns the "data" array of a JSON object into a list of LiveData items, each holding a headline,
 * a short headline and rundown start and end times as strings. fromJson passes the array to
 * getLiveData, which builds one item per element through fromLiveDataItemObject. Parse errors are
 * logged, not thrown, so callers always get a LiveModel back, possibly with a null or partly
 * filled list.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveModel implements Serializable {

    private static final String TAG = LiveModel.class.getSimpleName();
    private static final long serialVersionUID = 5615464527890292354L;

    private ArrayList<LiveData> liveData;

    public ArrayList<LiveData> getLiveData() {
        return liveData;
    }

    public void setLiveData(ArrayList<LiveData> liveData) {
        this.liveData = liveData;
    }

    /**
     * The list stays null when "data" is absent or JSON null, and also when any element is not an
     * object, since that exception ends the try block before the assignment.
     */
    public static LiveModel fromJson(JSONObject joLive) {

        LiveModel liveObject = new LiveModel();

        try {

            if (joLive.has("data") && !joLive.isNull("data")) {
                JSONArray jaData = joLive.getJSONArray("data");
                liveObject.liveData = getLiveData(jaData);
            }
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", TAG + " fromJson JSON parsing error" + ":" + e.getMessage(), e);
        }

        return liveObject;
    }

    private static ArrayList<LiveData> getLiveData(JSONArray jaData) throws JSONException {

        ArrayList<LiveData> items = new ArrayList<LiveData>(jaData.length());
        // LiveData is a non-static inner class, so each item needs an enclosing instance; this
        // temporary LiveModel serves as the outer object for every item and is not returned.
        LiveModel liveObject = new LiveModel();

        for (int index = 0; index < jaData.length(); index++) {
            JSONObject joDataId = jaData.getJSONObject(index);
            items.add(liveObject.fromLiveDataItemObject(joDataId));
        }

        return items;
    }

    private LiveData fromLiveDataItemObject(JSONObject joDataList) {

        LiveData liveData = new LiveData();

        // The keys are read in order, so a missing key ends the block: earlier fields keep their
        // values, later ones stay null, and the item is still returned and added.
        try {
            liveData.headline = joDataList.getString("headline");
            liveData.shortHeadline = joDataList.getString("headlineshort");

            liveData.rundownStartTime = joDataList.getString("rundown_start_time");
            liveData.rundownEndTime = joDataList.getString("rundown_end_time");

        } catch (JSONException e) {
            CaldeLinLogs.e("ERROR", TAG + " fromLiveDataItemObject JSON parsing error" + ":" + e.getMessage(), e);
        }

        return liveData;
    }

    public class LiveData implements Serializable {

        private String shortHeadline;
        private String headline;
        private String rundownStartTime;
        private String rundownEndTime;

        public String getShortHeadline() {
            return shortHeadline;
        }

        public void setShortHeadline(String shortHeadline) {
            this.shortHeadline = shortHeadline;
        }

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getRundownStartTime() {
            return rundownStartTime;
        }

        public String getRundownEndTime() {
            return rundownEndTime;
        }
    }
}
