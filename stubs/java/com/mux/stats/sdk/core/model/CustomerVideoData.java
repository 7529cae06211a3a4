// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * Values of one part of a Mux beacon, kept under their field names.
 */
public class CustomerVideoData extends BaseQueryData {

    public String getVideoTitle() {
        return (String) get("videoTitle");
    }

    public void setVideoTitle(String value) {
        put("videoTitle", value);
    }

    public String getVideoId() {
        return (String) get("videoId");
    }

    public void setVideoId(String value) {
        put("videoId", value);
    }

    public String getVideoLanguageCode() {
        return (String) get("videoLanguageCode");
    }

    public void setVideoLanguageCode(String value) {
        put("videoLanguageCode", value);
    }

    public String getVideoSourceUrl() {
        return (String) get("videoSourceUrl");
    }

    public void setVideoSourceUrl(String value) {
        put("videoSourceUrl", value);
    }

    public String getVideoAffiliate() {
        return (String) get("videoAffiliate");
    }

    public void setVideoAffiliate(String value) {
        put("videoAffiliate", value);
    }

    public String getVideoBrand() {
        return (String) get("videoBrand");
    }

    public void setVideoBrand(String value) {
        put("videoBrand", value);
    }

    public String getVideoCodec() {
        return (String) get("videoCodec");
    }

    public void setVideoCodec(String value) {
        put("videoCodec", value);
    }

    public String getVideoAudioCodec() {
        return (String) get("videoAudioCodec");
    }

    public void setVideoAudioCodec(String value) {
        put("videoAudioCodec", value);
    }

    public String getVideoCdn() {
        return (String) get("videoCdn");
    }

    public void setVideoCdn(String value) {
        put("videoCdn", value);
    }

    public String getVideoContentType() {
        return (String) get("videoContentType");
    }

    public void setVideoContentType(String value) {
        put("videoContentType", value);
    }

    public String getVideoCreatorId() {
        return (String) get("videoCreatorId");
    }

    public void setVideoCreatorId(String value) {
        put("videoCreatorId", value);
    }

    public String getVideoDynamicRangeType() {
        return (String) get("videoDynamicRangeType");
    }

    public void setVideoDynamicRangeType(String value) {
        put("videoDynamicRangeType", value);
    }

    public String getVideoEncodingVariant() {
        return (String) get("videoEncodingVariant");
    }

    public void setVideoEncodingVariant(String value) {
        put("videoEncodingVariant", value);
    }

    public String getVideoProducer() {
        return (String) get("videoProducer");
    }

    public void setVideoProducer(String value) {
        put("videoProducer", value);
    }

    public String getVideoSeries() {
        return (String) get("videoSeries");
    }

    public void setVideoSeries(String value) {
        put("videoSeries", value);
    }

    public String getVideoVariantId() {
        return (String) get("videoVariantId");
    }

    public void setVideoVariantId(String value) {
        put("videoVariantId", value);
    }

    public String getVideoVariantName() {
        return (String) get("videoVariantName");
    }

    public void setVideoVariantName(String value) {
        put("videoVariantName", value);
    }

    public String getVideoExperiments() {
        return (String) get("videoExperiments");
    }

    public void setVideoExperiments(String value) {
        put("videoExperiments", value);
    }

    public String getVideoStreamType() {
        return (String) get("videoStreamType");
    }

    public void setVideoStreamType(String value) {
        put("videoStreamType", value);
    }

    public Boolean getVideoIsLive() {
        return (Boolean) get("videoIsLive");
    }

    public void setVideoIsLive(Boolean value) {
        put("videoIsLive", value);
    }

    public Long getVideoDuration() {
        return (Long) get("videoDuration");
    }

    public void setVideoDuration(Long value) {
        put("videoDuration", value);
    }
}
