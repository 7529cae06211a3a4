/*
 * Parses a payload's "data" array into a list of items that keep only each element's "headline"
 * and "headlineshort" strings. fromJson passes the array to getLiveData, which builds one LiveData
 * per element through a temporary LiveModel, because LiveData is a non-static inner class.
 */
package com.galsavio.cbsplayer.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class LiveModel implements Serializable {

    private static final long serialVersionUID = 5615464527890292354L;

    private static String TAG = LiveModel.class.getSimpleName();
    private ArrayList<LiveData> liveData;

    public ArrayList<LiveData> getLiveData() {
        return liveData;
    }

    public void setLiveData(ArrayList<LiveData> liveData) {
        this.liveData = liveData;
    }

    public static LiveModel fromJson(JSONObject joLive) {
        LiveModel liveModel = new LiveModel();
        try {
            // An absent or null "data" leaves liveData null. Any exception here, including one
            // from a non-object array element, is swallowed without logging and also leaves
            // liveData null.
            if (joLive.has("data") && !joLive.isNull("data")) {
                JSONArray jaData = joLive.getJSONArray("data");
                liveModel.liveData = getLiveData(jaData);
            }
        } catch (Exception e) {

        }
        return liveModel;
    }

    private static ArrayList<LiveData> getLiveData(JSONArray jaData) throws JSONException {
        ArrayList<LiveData> liveDatas = new ArrayList<>(jaData.length());
        LiveModel liveModel = new LiveModel();
        for (int i = 0; i < jaData.length(); i++) {
            JSONObject joDataList = jaData.getJSONObject(i);
            LiveData liveDataItem = liveModel.fromLiveDataItemObject(joDataList);
            liveDatas.add(liveDataItem);
        }
        return liveDatas;
    }

    /**
     * "headline" is read first, so when it is missing both fields stay null; when only
     * "headlineshort" is missing, the item keeps its headline. The item is returned and added to
     * the list either way.
     */
    private LiveData fromLiveDataItemObject(JSONObject joDataList) {
        LiveData liveData = new LiveData();
        try {
            liveData.headline = joDataList.getString("headline");
            liveData.shortHeadline = joDataList.getString("headlineshort");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    public class LiveData implements Serializable {
        private String headline;
        private String shortHeadline;

        public String getShortHeadline() {
            return shortHeadline;
        }

        public void setShortHeadline(String shortHeadline) {
            this.shortHeadline = shortHeadline;
        }

        public LiveData() {

        }

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

    }

}
