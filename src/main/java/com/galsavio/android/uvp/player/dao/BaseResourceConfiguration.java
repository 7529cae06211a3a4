/*
 * Holds one play-list resource: an integer-keyed metadata map where storing null removes the key,
 * a provider code, a numeric id, the view to render on, flags for played, local asset and 360
 * video, and an attached player video data object. The no-argument getMetadata hands out the live
 * map, so writes through it show up in getMetadata(int). clone gives a copy with its own metadata
 * map, while the context, surface and video data are shared with the original.
 */
package com.galsavio.android.uvp.player.dao;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A resource of the play list: numbered metadata (103 content uri, 104 subtitle uri, 106/107 name,
 * 400 live, 602 preroll, 603/604 DRM, 607 resume position, 611 auto play, 622 ad parameters, ...),
 * the provider that resolves it (1 URL, 3 IMA, 4 DAI, 6 VAST) and the surface it plays on.
 */
public class BaseResourceConfiguration implements ResourceConfigurationInterface, Cloneable {

    private final Context context;
    /**
     * Not final so clone can swap in a fresh map; every other field is copied by reference by
     * super.clone().
     */
    private Map<Integer, Object> metadata = new HashMap<>();
    private int provider;
    private long id;
    private View videoSurface;
    private boolean played;
    private boolean localAsset;
    private boolean vr360;
    private com.galsavio.android.uvp.player.core.VideoPlayer.VideoData videoData;

    public BaseResourceConfiguration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setMetadata(int key, Object value) {
        // Null means remove, so getMetadata(key) returns null both for an absent key and a cleared
        // one, and the map never holds null values.
        if (value == null) {
            metadata.remove(key);
        } else {
            metadata.put(key, value);
        }
    }

    @Override
    public Object getMetadata(int key) {
        return metadata.get(key);
    }

    /**
     * Returns the backing map itself, not a copy; callers that change it change this resource, but
     * a clone made earlier keeps its own map.
     */
    public Map<Integer, Object> getMetadata() {
        return metadata;
    }

    @Override
    public void setProvider(int provider) {
        this.provider = provider;
    }

    @Override
    public int getProvider() {
        return provider;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setVideoSurface(View videoSurface) {
        this.videoSurface = videoSurface;
    }

    @Override
    public View getVideoSurface() {
        return videoSurface;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayedFlag(boolean played) {
        this.played = played;
    }

    public boolean isLocalAsset() {
        return localAsset;
    }

    public void setLocalAssetFlag(boolean localAsset) {
        this.localAsset = localAsset;
    }

    public boolean isVr360() {
        return vr360;
    }

    public void setVr360(boolean vr360) {
        this.vr360 = vr360;
    }

    public com.galsavio.android.uvp.player.core.VideoPlayer.VideoData getVideoData() {
        return videoData;
    }

    public void setVideoData(com.galsavio.android.uvp.player.core.VideoPlayer.VideoData videoData) {
        this.videoData = videoData;
    }

    @Override
    public BaseResourceConfiguration clone() {
        try {
            // super.clone copies fields shallowly; without the new map on the next line, the copy
            // and the original would share one map, and setMetadata on one would alter the other.
            BaseResourceConfiguration copy = (BaseResourceConfiguration) super.clone();
            copy.metadata = new HashMap<>(metadata);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable; wrapping it spares clone
            // from declaring a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
