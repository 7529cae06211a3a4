/*
 * A plain mutable record of everything one playback needs: content and subtitle URIs, ad and DRM
 * settings, VR flags, resume position and play behaviour. All fields are public. The constructor
 * copies its positional arguments and fixes disabled and inline to defaults.
 * ConfigSampleBuilder.createSample is one caller that supplies the arguments in the required
 * order. toString dumps every field for logging.
 */
package com.caldelin.uvpplayer.model;

import java.util.Map;

/**
 * A configuration sample for a playback
 */
public class ConfigSample {

    /**
     * Every field is public and non-final, so it can be changed after construction.
     */
    public int group;
    public String id;
    public String externalId;
    public String name;
    public String uri;
    public String subtitleUri;
    public String overrideAdUri;
    public String drmUri;
    public int drmType;
    public int provider;
    public boolean preroll;
    public boolean live;
    public boolean vr360;
    public boolean vrStereocopic;
    public int resumePosition;
    public String thumbnailUri;
    public boolean autoPlay;
    public boolean noAds;
    public boolean useCustomPlayer;
    public String adParameters;
    public Map<String, String> adParametersMap;
    public boolean disabled;
    public boolean inline;
    public boolean softwareDrm;

    /**
     * Parameters are positional and do not follow field order; for example, provider comes after
     * vrStereocopic. Two ints or booleans given in swapped order still compile and silently land
     * in the wrong fields.
     */
    public ConfigSample(
        int group,
        String id,
        String externalId,
        String name,
        String uri,
        String subtitleUri,
        String overrideAdUri,
        String drmUri,
        int drmType,
        boolean preroll,
        boolean live,
        boolean vr360,
        boolean vrStereocopic,
        int provider,
        int resumePosition,
        String thumbnailUri,
        boolean autoPlay,
        boolean noAds,
        boolean useCustomPlayer,
        String adParameters,
        Map adParametersMap,
        boolean softwareDrm) {
      this.group = group;
      this.id = id;
      this.externalId = externalId;
      this.name = name;
      this.uri = uri;
      this.subtitleUri = subtitleUri;
      this.overrideAdUri = overrideAdUri;
      this.drmUri = drmUri;
      this.drmType = drmType;
      this.preroll = preroll;
      this.live = live;
      this.vr360 = vr360;
      this.vrStereocopic = vrStereocopic;
      this.provider = provider;
      this.resumePosition = resumePosition;
      this.thumbnailUri = thumbnailUri;
      this.autoPlay = autoPlay;
      this.noAds = noAds;
      this.useCustomPlayer = useCustomPlayer;
      this.adParameters = adParameters;
      // The map is stored as given, so later changes to the caller's map are visible here.
      this.adParametersMap = adParametersMap;
      // disabled and inline have no constructor parameters: each new sample starts with disabled
      // false and inline true.
      this.disabled = false;
      this.inline = true;
      this.softwareDrm = softwareDrm;
    }

    @Override
    public String toString() {
        // Fields are printed in toString's own order, with provider after live, which differs from
        // the declaration order.
        return "ConfigSample{" +
                "group=" + group +
                ", id='" + id + '\'' +
                ", externalId='" + externalId + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", subtitleUri='" + subtitleUri + '\'' +
                ", overrideAdUri='" + overrideAdUri + '\'' +
                ", drmUri='" + drmUri + '\'' +
                ", drmType=" + drmType +
                ", preroll=" + preroll +
                ", live=" + live +
                ", provider=" + provider +
                ", vr360=" + vr360 +
                ", vrStereocopic=" + vrStereocopic +
                ", resumePosition=" + resumePosition +
                ", thumbnailUri='" + thumbnailUri + '\'' +
                ", autoPlay=" + autoPlay +
                ", noAds=" + noAds +
                ", useCustomPlayer=" + useCustomPlayer +
                ", adParameters=" + adParameters +
                ", adParametersMap=" + adParametersMap +
                ", disabled=" + disabled +
                ", inline=" + inline +
                ", softwareDrm=" + softwareDrm +
                '}';
    }
}
