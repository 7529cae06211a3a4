/*
 * Parses video metadata from JSON: the mpxRefId and mpxPublicId ids, URL, format, file and video
 * type, duration in seconds, the iu, dai_assetId and url_with_iu values, quote body and author,
 * transcript, subhead and related assets. Its main logic normalises the rundown URL, preferring
 * "fusionRundown" over "rundownUrl" and appending device parameters chosen by isTablet.
 * showDuration formats the stored duration for display. JSON errors are caught, so parsing returns
 * an object rather than null, keeping whatever was set before the error.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMetadata implements Serializable {
    private static final String TAG = "VideoMetadata";

    private static final long serialVersionUID = -1712330489466703765L;
    private String mpxRefId = null;

    private String mpxPublicId = null;

    private String url = null;

    private String format = null;

    private String fileType = null;

    private String videoType = null;

    /**
     * Holds seconds, as showDuration reads it. It stays 0 when absent, which makes showDuration
     * return an empty string.
     */
    private int duration = 0;

    private String rundownUrl = null;

    private String iu = null;

    private String daiAssetId = null;

    private String urlWithiu = null;

    /**
     * These have getters but no setters, so they change only through parsing.
     */
    private String mBody = null;
    private String mAuthor = null;

    private String transcriptUri = null;
    private String subHead;

    /**
     * Null when "relatedItems" is absent, as opposed to an empty list when the array is empty.
     */
    private ArrayList<Asset> relatedItems = null;

    /**
     * Fields are read in a fixed order, and the catch keeps the object. If "duration" is not
     * numeric, getInt throws and every later field, including rundownUrl and relatedItems, stays
     * unset while earlier fields keep their values.
     */
    public static VideoMetadata fromJson(JSONObject joVideoMetadata, boolean isTablet){
        VideoMetadata videoMetadata = new VideoMetadata();
        try {
            if(joVideoMetadata.has("mpxRefId"))
                videoMetadata.mpxRefId = joVideoMetadata.getString("mpxRefId");
            if(joVideoMetadata.has("mpxPublicId"))
                videoMetadata.mpxPublicId = joVideoMetadata.getString("mpxPublicId");
            if(joVideoMetadata.has("url"))
                videoMetadata.url = joVideoMetadata.getString("url");
            if(joVideoMetadata.has("format"))
                videoMetadata.format = joVideoMetadata.getString("format");
            if(joVideoMetadata.has("fileType"))
                videoMetadata.fileType = joVideoMetadata.getString("fileType");
            // The JSON key is "video_type", written with an underscore unlike the other keys.
            if(joVideoMetadata.has("video_type"))
                videoMetadata.videoType = joVideoMetadata.getString("video_type");
            if(joVideoMetadata.has("duration"))
                videoMetadata.duration = joVideoMetadata.getInt("duration");

            // "fusionRundown" wins when both keys are present; "rundownUrl" is read only when
            // "fusionRundown" is absent. Each branch appends its own parameters.
            if (joVideoMetadata.has("fusionRundown")) {
                String fusionRundownUrl = joVideoMetadata.getString("fusionRundown");

                // remove redundant '&' at the end.
                if (fusionRundownUrl != null &&
                        fusionRundownUrl.length() > 0 &&
                        fusionRundownUrl.charAt(fusionRundownUrl.length()-1) == '&') {
                    fusionRundownUrl = fusionRundownUrl.substring(0, fusionRundownUrl.length()-1);
                }

                // add partner param if missing.
                if (fusionRundownUrl != null && !fusionRundownUrl.contains("partner")) {
                    fusionRundownUrl += (isTablet ? "&partner=androidtablet" : "&partner=androidphone");
                }

                videoMetadata.rundownUrl = fusionRundownUrl;
            } else if(joVideoMetadata.has("rundownUrl")) {
                String rundownUrl = joVideoMetadata.getString("rundownUrl");

                // remove redundant '&' at the end.
                if (rundownUrl != null &&
                        rundownUrl.length() > 0 &&
                        rundownUrl.charAt(rundownUrl.length()-1) == '&') {
                    rundownUrl = rundownUrl.substring(0, rundownUrl.length()-1);
                }

                // Example on a tablet: "r?x=1&" is trimmed to "r?x=1" and becomes
                // "r?x=1&platform=android&device=tablet". A URL that already contains "platform="
                // or "device=" keeps its own value for that parameter.
                if (rundownUrl != null) {

                    // platform=android
                    if (!rundownUrl.contains("platform=")) {
                        rundownUrl += "&platform=android";
                    }

                    // device=tablet or device=phone
                    if (!rundownUrl.contains("device=")) {
                        rundownUrl += (isTablet ? "&device=tablet" : "&device=phone");
                    }
                }

                videoMetadata.rundownUrl = rundownUrl;
            }

            if (joVideoMetadata.has("iu")) {
                videoMetadata.iu = joVideoMetadata.getString("iu");
            }

            if (joVideoMetadata.has("dai_assetId")) {
                videoMetadata.daiAssetId = joVideoMetadata.getString("dai_assetId");
            }

            if (joVideoMetadata.has("url_with_iu")) {
                videoMetadata.urlWithiu = joVideoMetadata.getString("url_with_iu");
            }

            if(joVideoMetadata.has("body"))
                videoMetadata.mBody = joVideoMetadata.getString("body");

            if(joVideoMetadata.has("author"))
                videoMetadata.mAuthor = joVideoMetadata.getString("author");

            if(joVideoMetadata.has("transcriptUri")) {
                videoMetadata.transcriptUri = joVideoMetadata.getString("transcriptUri");
            }

            if(joVideoMetadata.has("subHead")) {
                videoMetadata.subHead = joVideoMetadata.getString("subHead");
            }

            if(joVideoMetadata.has("relatedItems")){
                JSONArray jsArray = joVideoMetadata.getJSONArray("relatedItems");
                int length = jsArray.length();
                videoMetadata.relatedItems = new ArrayList<Asset>(length);
                // Each parsed Asset is stored unchecked at its index, so a null from
                // Asset.fromJson becomes a null entry. A failing element leaves the list holding
                // only the entries before it.
                for (int index=0; index<length; index++){
                    Asset asset = Asset.fromJson(jsArray.getJSONObject(index));
                    videoMetadata.relatedItems.add(index, asset);
                }
            }

        } catch (JSONException e) {
            CaldeLinLogs.e("JSON parsing error on video metadata: " + e.getMessage(), e);
        }
        return videoMetadata;
    }

    public String getMpxRefId() {
        return mpxRefId;
    }

    public void setMpxRefId(String mpxRefId) {
        this.mpxRefId = mpxRefId;
    }

    public String getMpxPublicId() {
        return mpxPublicId;
    }

    public void setMpxPublicId(String mpxPublicId) {
        this.mpxPublicId = mpxPublicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Example: 125 gives "2:05". 3725 gives 1 hour with a remainder of 125 seconds, formatted as
     * "1:02:05". Zero or negative durations give "".
     */
    public String showDuration() {
        String timerString = "";

        if(duration <= 0) return timerString;

        if(duration < 3600) {
            // Less than an hour : %d:%02d
            timerString = String.format("%d:%02d", duration / 60, duration % 60);
        }
        else {
            // More than an hour : %d:%02d:%02d
            int hours = duration / 3600;
            // Holds the seconds left after whole hours, which the next line splits into minutes
            // and seconds.
            int minutes = duration % 3600;
            timerString = String.format("%d:%02d:%02d", hours, minutes/60, minutes%60);
        }
        return timerString;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getRundownUrl() {
        return rundownUrl;
    }

    public void setRundownUrl(String rundownUrl) {
        this.rundownUrl = rundownUrl;
    }

    public String getIu() {
        return iu;
    }

    public void setIu(String iu) {
        this.iu = iu;
    }

    public String getDaiAssetId() {
        return daiAssetId;
    }

    public void setDaiAssetId(String daiAssetId) {
        this.daiAssetId = daiAssetId;
    }

    public String getUrlWithiu() {
        return urlWithiu;
    }

    public void setUrlWithiu(String urlWithiu) {
        this.urlWithiu = urlWithiu;
    }

    public String getTranscriptUri() {
        return transcriptUri;
    }

    public void setTranscriptUri(String transcriptUri) {
        this.transcriptUri = transcriptUri;
    }

    public String getBody() {
        return mBody;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getSubHead() {
        return subHead;
    }

    public ArrayList<Asset> getRelatedItems() {
        return relatedItems;
    }

    public void setRelatedItems(ArrayList<Asset> relatedItems) {
        this.relatedItems = relatedItems;
    }
}
