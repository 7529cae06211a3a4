package com.galsavio.android.uvp.player.resource_provider.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * What the resource providers share: their log tag and the event types they listen to.
 */
public abstract class AbstractResourceProvider {

    protected final String TAG = getClass().getSimpleName();

    protected final List<Integer> eventTypeList = new ArrayList<>();
}
