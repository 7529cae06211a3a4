package com.zalravio.android.avia.player.dao;

/**
 * Holds one track choice at a time. Each setter switches the type, and each getter returns its
 * value only while the type matches, so values set earlier stay stored but read as null.
 */
public class AviaTrackSelection {

    private TrackSelectionTypeEnum type;
    private AviaFormat videoValue;
    private String captionValue;
    private AviaFormat audioValue;
    private String captionMimeType;

    public TrackSelectionTypeEnum getType() {
        return type;
    }

    /**
     * Changing the type here alone decides which getter answers, without touching any stored
     * value.
     */
    public void setType(TrackSelectionTypeEnum type) {
        this.type = type;
    }

    public void setCaptionLanguage(String language, String mimeType) {
        this.type = TrackSelectionTypeEnum.CAPTION;
        this.captionValue = language;
        this.captionMimeType = mimeType;
    }

    public String getCaptionLanguage() {
        if (this.type == TrackSelectionTypeEnum.CAPTION)
            return captionValue;
        else
            return null;
    }

    /**
     * Unlike the other getters, this returns the stored MIME type whatever the current type is.
     */
    public String getCaptionMimeType() {
        return captionMimeType;
    }

    public AviaFormat getAudioFormat() {
        if (this.type == TrackSelectionTypeEnum.AUDIO)
            return audioValue;
        else
            return null;
    }

    public void setAudioFormat(AviaFormat value) {
        this.type = TrackSelectionTypeEnum.AUDIO;
        this.audioValue = value;
    }

    public void setVideoFormat(AviaFormat videoValue) {
        this.type = TrackSelectionTypeEnum.VIDEO;
        this.videoValue = videoValue;
    }

    public AviaFormat getVideoFormat() {
        if (this.type == TrackSelectionTypeEnum.VIDEO)
            return videoValue;
        else
            return null;
    }

    @Override
    public String toString() {
        return "AviaTrackSelection{" +
                "type=" + type +
                ", videoBitrate=" + videoValue +
                ", captionValue='" + captionValue + '\'' +
                ", audioValue=" + audioValue +
                ", captionMimeType='" + captionMimeType + '\'' +
                '}';
    }

    public enum TrackSelectionTypeEnum {
        VIDEO,
        AUDIO,
        CAPTION
    }
}
