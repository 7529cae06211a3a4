package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 * A resource whose provider is set by the caller.
 */
public class ResourceConfiguration extends BaseResourceConfiguration {

    public ResourceConfiguration(Context context) {
        super(context);
    }

    @Override
    public ResourceConfiguration clone() {
        return (ResourceConfiguration) super.clone();
    }
}
