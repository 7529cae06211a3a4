/*
 * Bundles the Mapbox location component plugin with an Android Context so the two can be passed
 * around together.
 */
package com.weather.pangea.mapbox.internal

import android.content.Context
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.weather.pangea.core.InternalPangeaApi

@InternalPangeaApi
public class MapboxLocationPlugin(
    internal val plugin: LocationComponentPlugin,
    internal val context: Context,
)
