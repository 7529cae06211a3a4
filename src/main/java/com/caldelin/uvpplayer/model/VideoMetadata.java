/*
 * Holds the descriptive and playback fields for one video and builds them from a JSON object
 * through the static fromJson factory, which copies each key it finds into the matching field
 * through the setters. Keys absent from the JSON leave their fields at null, or at 0 for duration.
 * Rundown URLs are normalized while parsing: a fusionRundown value wins over rundownUrl, loses a
 * trailing '&' and gets a device-specific query parameter appended, and both sources end up in the
 * same rundownUrl field. Related items become Asset objects in array order, and showDuration
 * formats the stored duration for display.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores video metadata.
 * Contains a factory to construct VideoMetadata objects out of JSONObjects
 */
public class VideoMetadata implements Serializable {

    private static final long serialVersionUID = -1712330489466703765L;

    private String videoType            = null;
    private String iu                   = null;
    private String url                  = null;
    private String format               = null;
    private String fileType             = null;
    private String transcriptStatus     = null;
    /**
     * showDuration reads this as a number of seconds. Both 0, the default when the JSON has no
     * duration key, and any negative value display as an empty string.
     */
    private int    duration             = 0;
    private String muxPropertyKey       = null;
    /**
     * Receives the normalized fusionRundown value when that key exists, otherwise the normalized
     * rundownUrl value, so callers read one field for either source.
     */
    private String rundownUrl           = null;
    /**
     * fromJson never assigns this field, even when the JSON carries a fusionRundown key; only
     * setFusionRundownUrl changes it.
     */
    private String fusionRundownUrl     = null;
    private String daiAssetId           = null;
    private String urlWithiu            = null;
    private String mBody                = null;
    private String mAuthor              = null;
    private String mpxRefId             = null;
    private String id                   = null;

    private String transcriptUri        = null;

    private String subHead;
    /**
     * Stays null when the JSON has no relatedItems key, which is distinct from the empty list
     * built from an empty array.
     */
    private ArrayList<Asset>    relatedItems    = null;
    private String              apiEndpointUrl  = null;
    private JSONObject          apiEndpointJson;

    /**
     * Builds a VideoMetadata object from a JSONObject
     * @param joVideoMetadata The JSON containing the video metadata fields
     * @param isTablet A Boolean flag indicating if the videoMetadata object is associated with a tablet/phone app
     * @return A VideoMetadata object containing the metadata values contained in the JSONObject
     */
    public static VideoMetadata fromJson(JSONObject joVideoMetadata, boolean isTablet ) {
        // Starts from all defaults, so every key missing from the JSON leaves its field null or 0.
        VideoMetadata videoMetadata = new VideoMetadata();

        try {

            if ( joVideoMetadata.has( "video_type" ) ) {
                videoMetadata.setVideoType(joVideoMetadata.getString("video_type"));
            }

            if ( joVideoMetadata.has( "iu" ) ) {
                videoMetadata.setIu(joVideoMetadata.getString("iu"));
            }

            if ( joVideoMetadata.has( "url" ) ) {
                videoMetadata.setUrl(joVideoMetadata.getString("url"));
            }

            if ( joVideoMetadata.has( "format" ) ) {
                videoMetadata.setFormat(joVideoMetadata.getString("format"));
            }

            if ( joVideoMetadata.has( "fileType" ) ) {
                videoMetadata.setFileType(joVideoMetadata.getString("fileType"));
            }

            if ( joVideoMetadata.has( "id" ) ) {
                videoMetadata.setId(joVideoMetadata.getString("id"));
            }

            if ( joVideoMetadata.has( "transcriptStatus" ) ) {
                videoMetadata.setTranscriptStatus(joVideoMetadata.getString("transcriptStatus"));
            }

            // getInt throws JSONException for a value that cannot be read as an int. The catch
            // below then skips every key parsed after this one, while fields already set stay
            // filled.
            if ( joVideoMetadata.has( "duration" ) ) {
                videoMetadata.setDuration(joVideoMetadata.getInt("duration"));
            }

            if ( joVideoMetadata.has( "muxPropertyKey" ) ) {
                videoMetadata.setMuxPropertyKey(joVideoMetadata.getString("muxPropertyKey"));
            }

            // Only one branch runs, so when both keys are present the rundownUrl value in the JSON
            // is ignored.
            if (joVideoMetadata.has( "fusionRundown") ) {
                String fusionRundown = joVideoMetadata.getString("fusionRundown");
                if (fusionRundown != null && fusionRundown.length() > 0) {
                    char lastChar = fusionRundown.charAt(fusionRundown.length() - 1);
                    if (lastChar == '&') {
                        fusionRundown = fusionRundown.substring(0, fusionRundown.length() - 1);
                    }
                }

                // add partner data to fusionRundown url
                if (fusionRundown != null && !fusionRundown.contains("partner")) {
                    fusionRundown += "&partner=" + (isTablet ? "androidtablet" : "androidphone");
                }
                videoMetadata.setRundownUrl(fusionRundown);
            } else if ( joVideoMetadata.has("rundownUrl") ) {
                String rundownUrl = joVideoMetadata.getString("rundownUrl");
                if (rundownUrl != null && rundownUrl.length() > 0) {
                    char lastChar = rundownUrl.charAt(rundownUrl.length() - 1);
                    if (lastChar == '&') {
                        rundownUrl = rundownUrl.substring(0, rundownUrl.length() - 1);
                    }
                }

                if (rundownUrl != null) {
                    if (!rundownUrl.contains("platform=")) {
                        rundownUrl += "&platform=android";
                    }
                    if (!rundownUrl.contains("device=")) {
                        rundownUrl += (isTablet ? "&device=tablet" : "&device=phone");
                    }
                }
                videoMetadata.setRundownUrl(rundownUrl);
            }

            if ( joVideoMetadata.has( "dai_assetId" ) ) {
                videoMetadata.setDaiAssetId(joVideoMetadata.getString("dai_assetId"));
            }

            if ( joVideoMetadata.has( "url_with_iu" ) ) {
                videoMetadata.setUrlWithiu(joVideoMetadata.getString("url_with_iu"));
            }

            if ( joVideoMetadata.has( "body" ) ) {
                videoMetadata.setmBody(joVideoMetadata.getString("body"));
            }

            if ( joVideoMetadata.has( "author" ) ) {
                videoMetadata.setmAuthor(joVideoMetadata.getString("author"));
            }

            if ( joVideoMetadata.has( "transcriptUri" ) ) {
                videoMetadata.setTranscriptUri(joVideoMetadata.getString("transcriptUri"));
            }

            if ( joVideoMetadata.has( "mpxRefId" ) ) {
                videoMetadata.setMpxRefId(joVideoMetadata.getString("mpxRefId"));
            }

            if ( joVideoMetadata.has( "subHead" ) ) {
                // Assigned directly because the class has no setter for subHead.
                videoMetadata.subHead = joVideoMetadata.getString("subHead");
            }

            // build relatedItems array
            if ( joVideoMetadata.has( "relatedItems" ) ) {

                // getJSONArray and getJSONObject throw when relatedItems is not an array or an
                // element is not an object. Parsing then ends through the catch below, with
                // relatedItems left partly filled.
                JSONArray jaRelatedItems = joVideoMetadata.getJSONArray("relatedItems");
                int relatedItemsCount = jaRelatedItems.length();
                videoMetadata.relatedItems = new ArrayList<>(relatedItemsCount);
                for ( int ii = 0; ii < relatedItemsCount; ii++ ) {
                    Asset asset = Asset.fromJson(jaRelatedItems.getJSONObject(ii));
                    // Here ii always equals the current list size, so inserting at ii appends and
                    // keeps the JSON order.
                    videoMetadata.relatedItems.add(ii, asset);
                }
            }
            if (joVideoMetadata.has("apiEndpoint")) {
                videoMetadata.setApiEndpointUrl(joVideoMetadata.getString("apiEndpoint"));
            }


        } catch (JSONException e) {
            // The exception is logged and swallowed, so callers always get an object back. They
            // can detect a failure only by fields that stayed at their defaults.
            CaldeLinLogs.e("JSON parsing error on video metadata: " + e.getMessage(), e);
        }

        return videoMetadata;
    }

    // MARK: - Helper Methods
    public String showDuration() {
        // Zero and negative durations are treated as unknown and shown as an empty string.
        if (duration <= 0) {
            return "";

        } else if (duration < 60 * 60) { // display min:sec if less than 60 minutes
            // Below 3600 seconds the minutes are not capped: 125 gives "2:05" and 3599 gives
            // "59:59".
            return String.format("%d:%02d", duration/60, duration % 60);

        } else { // display h:mm:ss
            // Hours are shown unpadded, with minutes and seconds taken from the remainder: 3725
            // gives "1:02:05" and exactly 3600 gives "1:00:00".
            return String.format("%d:%02d:%02d"
                    , duration / 3600, (duration % 3600) / 60, (duration % 3600) % 60);
        }
    }

    // MARK - Getters and setters

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getIu() {
        return iu;
    }

    public void setIu(String iu) {
        this.iu = iu;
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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTranscriptStatus() {
        return transcriptStatus;
    }

    public void setTranscriptStatus(String transcriptStatus) {
        this.transcriptStatus = transcriptStatus;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMuxPropertyKey() {
        return muxPropertyKey;
    }

    public void setMuxPropertyKey(String muxPropertyKey) {
        this.muxPropertyKey = muxPropertyKey;
    }

    public String getRundownUrl() {
        return rundownUrl;
    }

    public void setRundownUrl(String rundownUrl) {
        this.rundownUrl = rundownUrl;
    }

    public String getFusionRundownUrl() {
        return fusionRundownUrl;
    }

    public void setFusionRundownUrl(String fusionRundownUrl) {
        this.fusionRundownUrl = fusionRundownUrl;
    }

    public String getTranscriptUri() {
        return transcriptUri;
    }

    public void setTranscriptUri(String transcriptUri) {
        this.transcriptUri = transcriptUri;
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

    public String getmBody() {
        return mBody;
    }

    public void setmBody(String mBody) {
        this.mBody = mBody;
    }

    public String getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public String getMpxRefId() {
        return mpxRefId;
    }

    public void setMpxRefId(String mpxRefId) {
        this.mpxRefId = mpxRefId;
    }

    public ArrayList<Asset> getRelatedItems() {
        return relatedItems;
    }

    public void setRelatedItems(ArrayList<Asset> relatedItems) {
        this.relatedItems = relatedItems;
    }

    public String getApiEndpointUrl() {
        return apiEndpointUrl;
    }

    public void setApiEndpointUrl(String apiEndpointUrl) {
        this.apiEndpointUrl = apiEndpointUrl;
    }

    public JSONObject getApiEndpointJson() {
        return apiEndpointJson;
    }

    public void setApiEndpointJson(JSONObject apiEndpointJson) {

    }
}
