package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/**
 * Resource of the IMA provider: client side ads (ad tag 600, ad parameters 622) around the content uri.
 */
public class IMAResourceConfiguration extends ResourceConfiguration {

    public IMAResourceConfiguration(Context context, long id) {
        super(context);
        setId(id);
        setProvider(3);
    }
}
