/*
 * A mutable holder for the metadata of one ad. It records the pod type given at construction, a
 * back link to its AviaAdPod, and its place in that pod. It also carries creative and wrapper
 * identifiers, display size, skip data and the companion banners that came with it. Ad events such
 * as AdStartEvent, AdEndEvent, the quartile events, AdSkipEvent, AdClickEvent and AdTapEvent carry
 * an AviaAd as their payload, so whatever is set here is what listeners see.
 */
package com.zalravio.android.avia.player.dao.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One ad of a pod. Duration and skip offset are in ms (-1 when unknown or not skippable); the
 * index is the ad's 1-based position in its pod and count the number of ads in the pod.
 */
public class AviaAd {
    /**
     * Required by the only constructor but still replaceable through setType, so it can differ
     * from adPod's own type if the two are set apart.
     */
    private AviaAdPodType type;
    /**
     * Stays null until setAdPod is called; the constructor does not link the ad to a pod.
     */
    private AviaAdPod adPod;
    /**
     * Starts at 0, which lies outside the 1-based range until setIndex is called.
     */
    private long index;
    private int count;
    /**
     * Keeps -1 until setDuration is called, so a reader must treat -1 as "not known" and not as a
     * length.
     */
    private long duration = -1;
    private String adId;
    private String adSystem;
    private String advertiserName;
    private int bitrate;
    private String clickThroughUri;
    private String creativeAdId;
    private String creativeId;
    private String dealId;
    private String description;
    private boolean disableUI;
    private int height;
    private int width;
    /**
     * Defaults to true, so an ad counts as linear unless setLinear(false) is called.
     */
    private boolean linear = true;
    private String surveyUri;
    private String title;
    private String traffickingParameters;
    private String uri;
    /**
     * The three wrapper lists start as Collections.emptyList(), which is immutable: adding to them
     * throws, so a caller must pass a new list through the setter. The setters store whatever list
     * they get, null included.
     */
    private List<String> adWrapperSystems = Collections.emptyList();
    private List<String> adWrapperIds = Collections.emptyList();
    private List<String> adWrapperCreativeIds = Collections.emptyList();
    /**
     * Defaults to false with skipOffset at -1; the two are separate fields and are set
     * independently.
     */
    private boolean skippable;
    private long skipOffset = -1;
    /**
     * Final and created empty; there is no setter, so companions are added by calling add on the
     * list that getCompanionAds returns.
     */
    private final List<AviaCompanionAd> companionAds = new ArrayList<>();

    /**
     * Only the pod type is required. Everything else starts at its field default: index 0, count
     * 0, duration and skipOffset -1, linear true, empty lists and null strings.
     */
    public AviaAd(AviaAdPodType type) {
        this.type = type;
    }

    public AviaAdPodType getType() {
        return type;
    }

    public void setType(AviaAdPodType type) {
        this.type = type;
    }

    public AviaAdPod getAdPod() {
        return adPod;
    }

    public void setAdPod(AviaAdPod adPod) {
        this.adPod = adPod;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getClickThroughUri() {
        return clickThroughUri;
    }

    public void setClickThroughUri(String clickThroughUri) {
        this.clickThroughUri = clickThroughUri;
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    public void setCreativeAdId(String creativeAdId) {
        this.creativeAdId = creativeAdId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getDisableUI() {
        return disableUI;
    }

    public void setDisableUI(boolean disableUI) {
        this.disableUI = disableUI;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean getLinear() {
        return linear;
    }

    public void setLinear(boolean linear) {
        this.linear = linear;
    }

    public String getSurveyUri() {
        return surveyUri;
    }

    public void setSurveyUri(String surveyUri) {
        this.surveyUri = surveyUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTraffickingParameters() {
        return traffickingParameters;
    }

    public void setTraffickingParameters(String traffickingParameters) {
        this.traffickingParameters = traffickingParameters;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<String> getAdWrapperSystems() {
        return adWrapperSystems;
    }

    public void setAdWrapperSystems(List<String> adWrapperSystems) {
        this.adWrapperSystems = adWrapperSystems;
    }

    public List<String> getAdWrapperIds() {
        return adWrapperIds;
    }

    public void setAdWrapperIds(List<String> adWrapperIds) {
        this.adWrapperIds = adWrapperIds;
    }

    public List<String> getAdWrapperCreativeIds() {
        return adWrapperCreativeIds;
    }

    public void setAdWrapperCreativeIds(List<String> adWrapperCreativeIds) {
        this.adWrapperCreativeIds = adWrapperCreativeIds;
    }

    public boolean getSkippable() {
        return skippable;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public long getSkipOffset() {
        return skipOffset;
    }

    public void setSkipOffset(long skipOffset) {
        this.skipOffset = skipOffset;
    }

    /**
     * Returns the backing list itself, not a copy, so a caller's changes show up in this ad.
     */
    public List<AviaCompanionAd> getCompanionAds() {
        return companionAds;
    }

    @Override
    public String toString() {
        // Prints only identifying, timing and skip fields plus the companions, each through
        // AviaCompanionAd.toString. adPod, size, bitrate and the other metadata are left out of
        // log lines.
        return "AviaAd{" +
                "type=" + type +
                ", index=" + index +
                ", count=" + count +
                ", duration=" + duration +
                ", adId='" + adId + '\'' +
                ", adSystem='" + adSystem + '\'' +
                ", creativeId='" + creativeId + '\'' +
                ", title='" + title + '\'' +
                ", uri='" + uri + '\'' +
                ", skippable=" + skippable +
                ", skipOffset=" + skipOffset +
                ", companionAds=" + companionAds +
                '}';
    }
}
