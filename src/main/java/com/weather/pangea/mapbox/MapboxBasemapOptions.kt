/*
 * Optional terrain and sky settings for a basemap. Both start as undefined(), and each with-method
 * replaces one of them and returns this same instance so the calls can be chained.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.Definable
import com.weather.pangea.core.undefined
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.mapbox.terrain.MapboxTerrain

public class MapboxBasemapOptions {
    public var terrain: Definable<MapboxTerrain> = undefined()
    public var sky: Definable<MapboxSky> = undefined()

    public fun withTerrain(terrain: Definable<MapboxTerrain>): MapboxBasemapOptions {
        this.terrain = terrain
        return this
    }

    public fun withSky(sky: Definable<MapboxSky>): MapboxBasemapOptions {
        this.sky = sky
        return this
    }
}
