/*
 * Builds a video asset from JSON. It parses the common Asset fields, then an optional headline,
 * preview URI, ad data and VideoMetadata. It passes the device form factor down so the metadata
 * can tailor its rundown URL.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.model.FreeWheelAd;
import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoData extends Asset implements Serializable {
    private static final long serialVersionUID = 1308147195075424380L;
    VideoMetadata metadata = null;
    String headline = null;
    FreeWheelAd freeWheelAd;
    String previewUri;
    /**
     * Not read from JSON; it stays false until setPreviewEnabled is called.
     */
    boolean isPreviewEnabled = false;

    public VideoData(){

    }

    public VideoData(Asset asset){
        super(asset);
    }

    /**
     * Returns null when Asset.fromJson yields null or when a JSONException occurs, for example
     * when "ad" or "metaData" is not an object. Errors inside VideoMetadata.fromJson are caught
     * there and do not make this method return null.
     */
    public static VideoData fromJson(JSONObject joVideo, boolean isTablet){
        Asset asset = Asset.fromJson(joVideo);
        if (asset != null ){
            VideoData videoData = new VideoData(asset);
            try {
                if(joVideo.has("headline"))
                    videoData.headline = joVideo.getString("headline");
                // isTablet only affects the rundown URL parameters that VideoMetadata appends, for
                // example "&device=tablet" versus "&device=phone".
                if (joVideo.has("metaData")){
                    videoData.metadata = VideoMetadata.fromJson(joVideo.getJSONObject("metaData"), isTablet);
                }
                if (joVideo.has("previewUri"))
                    videoData.previewUri = joVideo.getString("previewUri");
                if(joVideo.has("ad")){
                    videoData.freeWheelAd = FreeWheelAd.fromJson(joVideo.getJSONObject("ad"));
                }
            } catch (JSONException e) {
                CaldeLinLogs.e("JSON parsing error on video: " + e.getMessage(), e);
                return null;
            }
            return videoData;
        }
        else {
            return null;
        }
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public VideoMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(VideoMetadata metadata) {
        this.metadata = metadata;
    }

    public String getPreviewUri() {
        return previewUri;
    }

    public boolean isPreviewEnabled() {
        return isPreviewEnabled;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        isPreviewEnabled = previewEnabled;
    }
}
