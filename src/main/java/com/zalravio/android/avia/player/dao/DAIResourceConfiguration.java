package com.zalravio.android.avia.player.dao;

import com.zalravio.android.avia.common.VideoFormat;

/**
 * A stream with server-side ads from Google DAI: a live stream by asset key, a VOD stream by
 * content source and video id, or pod serving, where the stream URL is built from
 * {@link #getAssetUrlStringFormat()}.
 */
public class DAIResourceConfiguration extends AviaBaseResourceConfiguration {
    private String daiId;
    private String daiApiKey;
    private String daiCmsId;
    private String networkCode;
    private boolean podServing;
    private boolean enableNonce;
    private VideoFormat requestAssetType;
    private String streamActivityMonitorId;
    private String authToken;
    private boolean retryOnStreamError;
    private String assetUrlStringFormat;
    private long adSnapBackDuration = -1;
    private long adSnapForwardDuration = -1;
    private boolean googleAdCounter;

    /**
     * The live asset key, or the video id for VOD and pod serving.
     */
    public String getDaiId() {
        return daiId;
    }

    public void setDaiId(String daiId) {
        this.daiId = daiId;
    }

    public String getDaiApiKey() {
        return daiApiKey;
    }

    public void setDaiApiKey(String daiApiKey) {
        this.daiApiKey = daiApiKey;
    }

    /**
     * The content source id of a VOD stream.
     */
    public String getDaiCmsId() {
        return daiCmsId;
    }

    public void setDaiCmsId(String daiCmsId) {
        this.daiCmsId = daiCmsId;
    }

    public String getNetworkCode() {
        return networkCode;
    }

    public void setNetworkCode(String networkCode) {
        this.networkCode = networkCode;
    }

    public boolean isPodServing() {
        return podServing;
    }

    public void setPodServing(boolean podServing) {
        this.podServing = podServing;
    }

    public boolean isEnableNonce() {
        return enableNonce;
    }

    public void setEnableNonce(boolean enableNonce) {
        this.enableNonce = enableNonce;
    }

    /**
     * HLS or DASH; null picks DASH for DRM streams and HLS otherwise.
     */
    public VideoFormat getRequestAssetType() {
        return requestAssetType;
    }

    public void setRequestAssetType(VideoFormat requestAssetType) {
        this.requestAssetType = requestAssetType;
    }

    public String getStreamActivityMonitorId() {
        return streamActivityMonitorId;
    }

    public void setStreamActivityMonitorId(String streamActivityMonitorId) {
        this.streamActivityMonitorId = streamActivityMonitorId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean getRetryOnStreamError() {
        return retryOnStreamError;
    }

    public void setRetryOnStreamError(boolean retryOnStreamError) {
        this.retryOnStreamError = retryOnStreamError;
    }

    /**
     * Pod-serving stream URL template with {FORMAT}, {DAI_STREAM_ID} and {VIDEO_ID} placeholders.
     */
    public String getAssetUrlStringFormat() {
        return assetUrlStringFormat;
    }

    public void setAssetUrlStringFormat(String assetUrlStringFormat) {
        this.assetUrlStringFormat = assetUrlStringFormat;
    }

    /**
     * Lead in ms before a pod when a seek snaps back to it; -1 uses the provider's default.
     */
    public long getAdSnapBackDuration() {
        return adSnapBackDuration;
    }

    public void setAdSnapBackDuration(long adSnapBackDuration) {
        this.adSnapBackDuration = adSnapBackDuration;
    }

    /**
     * Gap in ms after a pod when jumping over it; -1 uses the provider's default.
     */
    public long getAdSnapForwardDuration() {
        return adSnapForwardDuration;
    }

    public void setAdSnapForwardDuration(long adSnapForwardDuration) {
        this.adSnapForwardDuration = adSnapForwardDuration;
    }

    public boolean isGoogleAdCounter() {
        return googleAdCounter;
    }

    public void setGoogleAdCounter(boolean googleAdCounter) {
        this.googleAdCounter = googleAdCounter;
    }
}
