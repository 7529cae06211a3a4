package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 * Resource of the DAI provider: a server side stitched stream (620) or the content uri.
 */
public class DAIResourceConfiguration extends ResourceConfiguration {

    public DAIResourceConfiguration(Context context, long id) {
        super(context);
        setId(id);
        setProvider(4);
    }
}
