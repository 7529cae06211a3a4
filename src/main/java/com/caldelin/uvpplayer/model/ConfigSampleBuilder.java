package com.caldelin.uvpplayer.model;

import java.util.Map;

/**
 * A builder class for creating {@link ConfigSample} instances
 */
public class ConfigSampleBuilder {
    /**
     * Builds ConfigSample instances; the same builder can be reused to create several samples.
     */
    private String id;
    private String externalId;
    private String name;
    private String uri;
    private String subtitleUri;
    private String overrideAdUri;
    private String drmUri = null;
    private int group;
    /**
     * Defaults for unset values: drmType 0, vrStereocopic true, autoPlay true, and false, 0 or
     * null for the rest.
     */
    private int drmType = 0;
    private int provider;
    private int resumePosition;
    private boolean preroll;
    private boolean live;
    private boolean vr360 = false;
    private boolean vrStereocopic = true;
    private String thumbnailUri = null;
    private boolean inline = true;
    private boolean autoPlay = true;
    private boolean noAds = false;
    /**
     * These three fields are public, so they can be set directly as well as through their setters.
     */
    public boolean useCustomPlayer = false;
    public String adParameters = null;
    public Map adParametersMap = null;
    private boolean disabled = false;
    private boolean softwareDrm = false;

    /**
     * Sets this.group to the given group
     *
     * @param group
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setGroup(int group) {
        // Each ConfigSampleBuilder setter returns this, so calls can be chained.
        this.group = group;
        return this;
    }

    /**
     * Sets this.id to the given id
     *
     * @param id
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Sets this.externalId to the given externalId
     *
     * @param externalId
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    /**
     * Sets this.name to the given name
     *
     * @param name
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Sets this.live to the given value
     *
     * @param live
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setLive(boolean live) {
        this.live = live;
        return this;
    }

    /**
     * Sets this.provider to the given value
     *
     * @param provider
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setProvider(int provider) {
        this.provider = provider;
        return this;
    }

    /**
     * Sets this.vr360 to the given value
     *
     * @param vr360
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setVr360(boolean vr360) {
        this.vr360 = vr360;
        return this;
    }

    /**
     * Sets this.vrStereocopic to the given value
     *
     * @param vrStereocopic
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setVrStereocopic(boolean vrStereocopic) {
        this.vrStereocopic = vrStereocopic;
        return this;
    }

    /**
     * Sets this.preroll to the given value
     *
     * @param preroll
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setPreroll(boolean preroll) {
        this.preroll = preroll;
        return this;
    }

    /**
     * Sets this.uri to the given uri
     *
     * @param uri The Uri of the piece of content to play
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setUri(String uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Sets this.subtitleUri to the given subtitleUri
     *
     * @param subtitleUri The subtitle Uri
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setSubtitleUri(String subtitleUri) {
        this.subtitleUri = subtitleUri;
        return this;
    }

    /**
     * Sets this.overrideAdUri to the given overrideAdUri
     *
     * @param overrideAdUri The Uri of the ad to use as an override
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setOverrideAdUri(String overrideAdUri) {
        this.overrideAdUri = overrideAdUri;
        return this;
    }

    /**
     * Sets this.drmUri to the given drmUri
     *
     * @param drmUri The DRM Uri
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setDrmUri(String drmUri) {
        this.drmUri = drmUri;
        return this;
    }

    /**
     * Sets this.drmType to the given drmType
     *
     * @param drmType The int type of DRM
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setDrmType(int drmType) {
        this.drmType = drmType;
        return this;
    }

    /**
     * Sets this.resumePosition to the given resumePosition
     *
     * @param resumePosition The int resume position
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setResumePosition(int resumePosition) {
        this.resumePosition = resumePosition;
        return this;
    }

    /**
     * Sets this.thumbnailUri to the given thumbnailUri
     *
     * @param thumbnailUri The Uri of the thumbnail
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
        return this;
    }

    /**
     * Sets this.inline to the given value
     *
     * @param inline
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setInline(boolean inline) {
        this.inline = inline;
        return this;
    }

    /**
     * Sets this.autoPlay to the given value
     *
     * @param autoPlay
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * Sets this.noAds to the given value
     *
     * @param noAds
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setNoAds(boolean noAds) {
        this.noAds = noAds;
        return this;
    }

    /**
     * Sets this.disabled to the given value
     *
     * @param disabled
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    /**
     * Sets this.softwareDrm to the given value
     *
     * @param softwareDrm
     * @return ConfigSampleBuilder
     */
    public ConfigSampleBuilder setSoftwareDrm(boolean softwareDrm) {
        this.softwareDrm = softwareDrm;
        return this;
    }

    /**
     * Sets this.useCustomPlayer to the given useCustomPlayer
     *
     * @param useCustomPlayer Default: false
     */
    public void setUseCustomPlayer(boolean useCustomPlayer){this.useCustomPlayer = useCustomPlayer;}

    /**
     * Set this.adParameters to the given parameter string
     *
     * @param adParameters
     */
    public void setAdParameters(String adParameters){this.adParameters = adParameters;}

    /**
     * Set this.adParametersMap to the given parameter map
     *
     * @param adParametersMap
     */
    public void setAdParametersMap(Map adParametersMap){this.adParametersMap = adParametersMap;}

    /**
     * Creates a new {@link ConfigSample} instance with the current state
     *
     * @return ConfigSample
     */
    public ConfigSample createSample() {
        // The arguments follow the ConfigSample constructor's order, not the order of the fields
        // here; swapping two booleans or ints would still compile. Each call returns a new sample.
        return new ConfigSample(group, id, externalId, name, uri, subtitleUri, overrideAdUri,
            drmUri, drmType, preroll, live, vr360, vrStereocopic, provider, resumePosition,
            thumbnailUri, autoPlay, noAds, useCustomPlayer, adParameters, adParametersMap, softwareDrm);
    }
}
