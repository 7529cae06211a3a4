package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 * Resource of the URL provider: the content uri (103) is played as is.
 */
public class URLResourceConfiguration extends ResourceConfiguration {

    public URLResourceConfiguration(Context context, long id) {
        super(context);
        setId(id);
        setProvider(1);
    }
}
