package com.galsavio.android.uvp.player.dao;

import android.view.View;

/**
 * What a resource handed to the play list offers: numbered metadata, its provider and its surface.
 */
public interface ResourceConfigurationInterface {

    void setMetadata(int key, Object value);

    Object getMetadata(int key);

    void setProvider(int provider);

    int getProvider();

    void setVideoSurface(View videoSurface);

    View getVideoSurface();
}
