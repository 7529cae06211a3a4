/*
 * Holds the settings for one playback request as plain mutable fields, read and written through
 * getters and setters. The defaults describe a VOD stream with no DRM that starts at the beginning
 * and plays automatically. The header, caption, ad parameter, feature flag and friendly view
 * collections exist from construction, and their setters turn null into an empty collection, so
 * their getters never return null. Getters hand back the live collections rather than copies, so
 * changes made through a getter reach this configuration.
 */
package com.zalravio.android.avia.player.dao;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.DrmType;
import com.zalravio.android.avia.player.dao.ad.AviaAdPod;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What to play and how: the content URI and type, DRM, captions, thumbnails, start position and
 * the ad settings shared by every resource provider. The provider that plays it is chosen from the
 * subclass (URI, IMA or DAI) unless a custom one is set.
 */
public abstract class AviaBaseResourceConfiguration {

    /**
     * Decides for each ad pod whether it is played; a pod refused here is skipped.
     */
    public interface AdControl {
        boolean playAd(AviaAdPod adPod);
    }

    /**
     * Stays -1 until setId is called; setId stores any value without checking it.
     */
    private int id = -1;
    private String uri;
    private String title;
    /**
     * setContentType stores null as given; with a null type, isLive returns false.
     */
    private ContentType contentType = ContentType.VOD;
    private DrmType drmType = DrmType.NONE;
    private String drmLicenseUri;
    /**
     * As with any HashMap, adding the same header name again replaces the earlier value.
     */
    private final Map<String, String> drmHeaders = new HashMap<>();
    private final Map<String, String> contentHeaders = new HashMap<>();
    /**
     * A LinkedHashMap keeps captions in the order their languages were first added; replacing a
     * language's URI keeps its original position.
     */
    private final Map<String, String> captionUris = new LinkedHashMap<>();
    private long startPosition = -1;
    /**
     * autoPlay defaults to true, while repeat, preview and vr360 start false as plain Java
     * booleans.
     */
    private boolean autoPlay = true;
    private boolean repeat;
    private boolean preview;
    private boolean vr360;
    private AviaThumbnail.Uri thumbnailUri;
    private String fetchAdUri;
    /**
     * Boxed so that an unset delay stays null and can be told apart from 0.
     */
    private Long fetchAdDelay;
    private boolean limitAdTracking;
    private String advertisingId;
    private String playerSessionId;
    private String localizationLanguage;
    /**
     * Not final, because setAdParameters and setFeatureFlags replace the whole map.
     */
    private Map<String, String> adParameters = new HashMap<>();
    private Map<String, String> featureFlags = new HashMap<>();
    private ViewGroup adContainer;
    private List<View> friendlyViews = new ArrayList<>();
    private AdControl adControl;
    private boolean focusSkipButton;
    private AviaResourceProviderInterface customResourceProvider;
    private DataSource.Factory dataSource;
    /**
     * Both offline fields are null until set and have no default.
     */
    private List<StreamKey> offlineStreamKeys;
    private byte[] offlineKeySetId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * LIVE and DVR count as live.
     */
    public boolean isLive() {
        // Makes the same check as ContentType.isLive, written out so that a null contentType gives
        // false instead of failing.
        return contentType == ContentType.LIVE || contentType == ContentType.DVR;
    }

    public DrmType getDrmType() {
        return drmType;
    }

    public void setDrmType(DrmType drmType) {
        // Null maps to NONE, so getDrmType never returns null and callers can read drmType.enabled
        // directly; setDrmType(null) gives NONE with enabled false.
        this.drmType = drmType == null ? DrmType.NONE : drmType;
    }

    public String getDrmLicenseUri() {
        return drmLicenseUri;
    }

    public void setDrmLicenseUri(String drmLicenseUri) {
        this.drmLicenseUri = drmLicenseUri;
    }

    public Map<String, String> getDrmHeaders() {
        // Returns the live map, so a put through it has the same effect as addDrmHeader.
        return drmHeaders;
    }

    public void addDrmHeader(String key, String value) {
        drmHeaders.put(key, value);
    }

    public Map<String, String> getContentHeaders() {
        return contentHeaders;
    }

    public void addContentHeader(String key, String value) {
        contentHeaders.put(key, value);
    }

    /**
     * Side-loaded captions by language; a repeated language replaces the earlier URI.
     */
    public Map<String, String> getCaptionUris() {
        return captionUris;
    }

    public void setCaptionUri(String language, String captionUri) {
        captionUris.put(language, captionUri);
    }

    public long getStartPosition() {
        return startPosition;
    }

    /**
     * Position in ms to start at; -1 starts at the beginning (VOD) or at the live edge.
     */
    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean getVr360() {
        return vr360;
    }

    public void setVr360(boolean vr360) {
        this.vr360 = vr360;
    }

    public AviaThumbnail.Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(AviaThumbnail.Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getFetchAdUri() {
        return fetchAdUri;
    }

    public void setFetchAdUri(String fetchAdUri) {
        this.fetchAdUri = fetchAdUri;
    }

    /**
     * Delay in ms before the fetch ad is shown on pause; null or negative turns it off.
     */
    public Long getFetchAdDelay() {
        return fetchAdDelay;
    }

    public void setFetchAdDelay(Long fetchAdDelay) {
        this.fetchAdDelay = fetchAdDelay;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public void setLimitAdTracking(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getPlayerSessionId() {
        return playerSessionId;
    }

    public void setPlayerSessionId(String playerSessionId) {
        this.playerSessionId = playerSessionId;
    }

    public String getLocalizationLanguage() {
        return localizationLanguage;
    }

    public void setLocalizationLanguage(String localizationLanguage) {
        this.localizationLanguage = localizationLanguage;
    }

    public Map<String, String> getAdParameters() {
        return adParameters;
    }

    public void setAdParameters(Map<String, String> adParameters) {
        // A null map becomes a new empty HashMap. A non-null map is kept by reference, so later
        // changes the caller makes to it also show here.
        this.adParameters = adParameters == null ? new HashMap<>() : adParameters;
    }

    public Map<String, String> getFeatureFlags() {
        return featureFlags;
    }

    public void setFeatureFlags(Map<String, String> featureFlags) {
        // Same rule as setAdParameters: null becomes an empty map, and any other map is kept by
        // reference.
        this.featureFlags = featureFlags == null ? new HashMap<>() : featureFlags;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * Views over the player (controls and the like) that ad viewability measurement should
     * ignore.
     */
    public List<View> getFriendlyViews() {
        return friendlyViews;
    }

    public void setFriendlyViews(List<View> friendlyViews) {
        // Unlike the ad parameter and feature flag setters, this copies the list, so later changes
        // to the caller's list are not seen here; null becomes an empty list.
        this.friendlyViews = friendlyViews == null ? new ArrayList<>() : new ArrayList<>(friendlyViews);
    }

    public AdControl getAdControl() {
        return adControl;
    }

    public void setAdControl(AdControl adControl) {
        this.adControl = adControl;
    }

    public boolean getFocusSkipButton() {
        return focusSkipButton;
    }

    public void setFocusSkipButton(boolean focusSkipButton) {
        this.focusSkipButton = focusSkipButton;
    }

    /**
     * A provider to use in place of the one matching this configuration's class.
     */
    public AviaResourceProviderInterface getCustomResourceProvider() {
        return customResourceProvider;
    }

    public void setCustomResourceProvider(AviaResourceProviderInterface customResourceProvider) {
        this.customResourceProvider = customResourceProvider;
    }

    /**
     * A data source for the media, e.g. a CacheDataSource.Factory for downloaded content.
     */
    public DataSource.Factory getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource.Factory dataSource) {
        this.dataSource = dataSource;
    }

    public List<StreamKey> getOfflineStreamKeys() {
        return offlineStreamKeys;
    }

    public void setOfflineStreamKeys(List<StreamKey> offlineStreamKeys) {
        this.offlineStreamKeys = offlineStreamKeys;
    }

    public byte[] getOfflineKeySetId() {
        return offlineKeySetId;
    }

    public void setOfflineKeySetId(byte[] offlineKeySetId) {
        // The array is stored by reference, not cloned.
        this.offlineKeySetId = offlineKeySetId;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so each subclass prints under its own name, and prints only
        // some fields; headers, ad settings and offline data are left out. A fresh instance prints
        // id=-1, uri='null', contentType=VOD, drmType=NONE, startPosition=-1, autoPlay=true and
        // captionUris={}.
        return getClass().getSimpleName() + "{" +
                "id=" + id +
                ", uri='" + uri + '\'' +
                ", contentType=" + contentType +
                ", drmType=" + drmType +
                ", drmLicenseUri='" + drmLicenseUri + '\'' +
                ", startPosition=" + startPosition +
                ", autoPlay=" + autoPlay +
                ", captionUris=" + captionUris +
                ", thumbnailUri=" + thumbnailUri +
                ", fetchAdUri='" + fetchAdUri + '\'' +
                '}';
    }
}
