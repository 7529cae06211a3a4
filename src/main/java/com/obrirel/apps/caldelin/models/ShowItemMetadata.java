/*
 * Holds the metadata block of a show item as a serializable bean: playback references, episode
 * numbering, air date, text bodies, a nested related video and counts. fromJson copies each key
 * that is present into the matching field and leaves the constructor default otherwise.
 * showDuration turns the stored duration into a clock-style string. ShowItem.fromJson calls this
 * parser, and ShowItem reads the url, id and ref id from the result to build its video.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowItemMetadata implements Serializable {
    private static final long serialVersionUID = -1712333489466703765L;
    private String mpxRefId;
    private String mpxPublicId;
    private String url;
    private String format;
    private String fileType;
    private String videoType;
    private String id;
    /**
     * showDuration treats this as seconds; 0 or less shows as an empty string.
     */
    private int duration;
    private String iu;
    private int season;
    private int episode;
    private int segment;
    private DateObj airDate;
    private String promoHed;
    /**
     * Stays false unless the JSON says true, either as a boolean or as text.
     */
    private boolean restrictedSubscribed;
    private String transcriptUri;
    private String label;
    private String body;
    private String truncatedBody;
    private RelatedVideo relatedVideo;
    private int photoCount;

    public ShowItemMetadata() {
        mpxRefId = null;
        mpxPublicId = null;
        url = null;
        format = null;
        fileType = null;
        videoType = null;
        id = null;
        duration = 0;
        iu = null;
        videoType = null;
        season = 0;
        episode = 0;
        segment = 0;
        airDate = null;
        promoHed = null;
        restrictedSubscribed = false;
        transcriptUri = null;
        label = null;
        body = null;
        truncatedBody = null;
        relatedVideo = null;
        photoCount = 0;
    }


    /**
     * Never returns null. A JSONException stops reading at the failing key: keys earlier in this
     * sequence keep their values, the rest keep their defaults, and the partial object is still
     * returned. Example: a non-numeric "duration" keeps id, url and format but leaves iu,
     * video_type, season and every later field at their defaults. The argument is used without a
     * null check, so callers must pass a non-null object.
     */
    public static ShowItemMetadata fromJson(JSONObject joVideoMetadata){
        ShowItemMetadata mObj = new ShowItemMetadata();

        try{
            if( joVideoMetadata.has("id")){
                mObj.id = joVideoMetadata.getString("id");
            }

            if( joVideoMetadata.has("mpxRefId")){
                mObj.mpxRefId = joVideoMetadata.getString("mpxRefId");
            }

            if( joVideoMetadata.has("mpxPublicId")){
                mObj.mpxPublicId = joVideoMetadata.getString("mpxPublicId");
            }

            if( joVideoMetadata.has("url")){
                mObj.url = joVideoMetadata.getString("url");
            }

            if( joVideoMetadata.has("format")){
                mObj.format = joVideoMetadata.getString("format");
            }

            if( joVideoMetadata.has("fileType")){
                mObj.fileType = joVideoMetadata.getString("fileType");
            }

            if( joVideoMetadata.has("duration")){
                // getInt throws when the value cannot be read as a number, which ends parsing
                // here.
                mObj.duration = joVideoMetadata.getInt("duration");
            }

            if( joVideoMetadata.has("iu")){
                mObj.iu = joVideoMetadata.getString("iu");
            }

            // The key is the snake_case video_type, unlike the camelCase keys around it.
            if( joVideoMetadata.has("video_type")){
                mObj.videoType = joVideoMetadata.getString("video_type");
            }

            if ( joVideoMetadata.has("season") ) {
                mObj.season = joVideoMetadata.getInt("season");
            }

            if ( joVideoMetadata.has("episode") ) {
                mObj.episode = joVideoMetadata.getInt("episode");
            }

            if ( joVideoMetadata.has("segment") ) {
                mObj.segment = joVideoMetadata.getInt("segment");
            }

            if ( joVideoMetadata.has("airDate")) {
                mObj.airDate = DateObj.fromJson( joVideoMetadata.getJSONObject("airDate") );
            }

            if ( joVideoMetadata.has("promoHed") ) {
                mObj.promoHed = joVideoMetadata.getString("promoHed");
            }

            if ( joVideoMetadata.has("restrictedSubscribed") ) {
                // A JSON boolean is taken directly. Any other value is read as text and is true
                // only for "true" in any letter case, so "TRUE" gives true while "yes" or "1" give
                // false.
                if (joVideoMetadata.get("restrictedSubscribed") instanceof Boolean) {
                    mObj.restrictedSubscribed = joVideoMetadata.getBoolean("restrictedSubscribed");
                } else {
                    //If it's a string that evaluates to "false", then it's not restricted
                    mObj.restrictedSubscribed = Boolean.valueOf( joVideoMetadata.getString("restrictedSubscribed"));
                }
            }

            if ( joVideoMetadata.has("transcriptUri") ) {
                mObj.transcriptUri = joVideoMetadata.getString("transcriptUri");
            }

            if ( joVideoMetadata.has("label") ) {
                mObj.label = joVideoMetadata.getString("label");
            }
            if ( joVideoMetadata.has("body") ) {
                mObj.body = joVideoMetadata.getString("body");
            }
            if ( joVideoMetadata.has("truncatedBody") ) {
                mObj.truncatedBody = joVideoMetadata.getString("truncatedBody");
            }


            if ( joVideoMetadata.has("relatedVideo") ) {
                // getJSONObject throws if relatedVideo is not an object, which ends parsing before
                // photoCount is read.
                JSONObject relatedVideoObj = joVideoMetadata.getJSONObject("relatedVideo");
                mObj.relatedVideo = RelatedVideo.fromJson(relatedVideoObj);
            }

            if ( joVideoMetadata.has("photoCount") ) {
                mObj.photoCount = joVideoMetadata.getInt("photoCount");
            }
        }catch (JSONException e){
            // Only logged; the caller cannot tell a partial parse from a full one.
            CaldeLinLogs.e("JSON parsing error on video metadata: " + e.getMessage(), e);
        }

        return mObj;
    }


    /**
     * Formats duration as m:ss below one hour and h:mm:ss from one hour on.
     */
    public String showDuration() {
        if( duration <= 0)
            return "";

        String durationTxt;
        if (duration < 3600) {
            // Example: 125 gives "2:05". Minutes are not padded, so "59:59" is the longest result
            // of this branch.
            durationTxt = String.format("%d:%02d", duration / 60, duration % 60);
        } else {
            // Example: 3725 gives hour 1, 3725 % 3600 / 60 = 2 minutes and 3725 % 60 = 5 seconds,
            // so "1:02:05". Hours are not capped.
            final int hour = duration / 3600;
            durationTxt = String.format("%d:%02d:%02d", hour, duration % 3600 / 60, duration % 60);
        }

        return durationTxt;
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

    public String getFileType() { return fileType; }

    public void setFileType(String fileType) { this.fileType = fileType; }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getIu() {
        return iu;
    }

    public void setIu(String iu) {
        this.iu = iu;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getSeason() { return season; }

    public void setSeason(int season) { this.season = season;  }

    public int getEpisode() { return episode; }

    public void setEpisode(int episode) { this.episode = episode;  }

    public int getSegment() { return segment; }

    public void setSegment(int segment) { this.segment = segment; }

    public DateObj getAirDate() { return airDate; }

    public void setAirDate(DateObj obj) { this.airDate = obj; }

    public String getPromoHed() { return promoHed; }

    public void setPromoHed( String hed) { this.promoHed = hed; }

    public boolean isRestrictedSubscribed() { return restrictedSubscribed; }

    public void setRestrictedSubscribed( boolean restricted) { this.restrictedSubscribed = restricted; }

    public String getTranscriptUri() { return transcriptUri; }

    public void setTranscriptUri( String transcriptUri) { this.transcriptUri = transcriptUri; }

    public String getLabel() { return label; }

    public void setLabel( String label) { this.label = label; }

    public String getBody() { return body; }

    public void setBody( String body) { this.body = body; }

    public String getTruncatedBody() { return truncatedBody; }

    public void setTruncatedBody( String truncatedBody) { this.truncatedBody = truncatedBody; }

    public RelatedVideo getRelatedVideo() { return relatedVideo; }

    public void setRelatedVideo( RelatedVideo relatedVideo) { this.relatedVideo = relatedVideo; }

    public int getPhotoCount() { return photoCount; }

    public void setPhotoCount( int photoCount) { this.photoCount = photoCount; }

}
