/*
 * Holds mutable settings for a Mapbox viewport, set either through constructor arguments or
 * through chained with* calls that each return the same instance. Attribution, compass, logo and
 * scale bar each live in their own option object: the constructor's Boolean flags only seed each
 * object's isEnabled, and the deprecated Boolean properties forward to it. Terrain and sky start
 * undefined.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.Definable
import com.weather.pangea.core.undefined
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.mapbox.terrain.MapboxTerrain
import com.weather.pangea.visual.Font
import kotlin.ReplaceWith
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Options to configure behavior of a Mapbox viewport.
 */
class MapboxViewportOptions(
    var fonts: Map<Font, String>,
    var crossSourceCollisions: Boolean = false,
    @Deprecated(message = "No longer has an effect")
    var optimizeForTerrain: Boolean = true,
    attributionEnabled: Boolean = true,
    logoEnabled: Boolean = true,
    compassEnabled: Boolean = true,
    scaleBarEnabled: Boolean = false,
    /**
     * Coroutine context used for dispatching background work.
     */
    var backgroundContext: CoroutineContext = Dispatchers.Default
) {
    /**
     * Uses DEFAULT_FONTS and every other parameter's default, so attribution, logo and compass
     * start enabled and the scale bar starts disabled.
     */
    constructor() : this(DEFAULT_FONTS)

    /**
     * Both start as undefined() and keep that value until withTerrain, withSky or direct
     * assignment replaces them.
     */
    var terrain: Definable<MapboxTerrain> = undefined()
    var sky: Definable<MapboxSky> = undefined()

    /**
     * The constructor flag is applied once here; later changes go through attribution.isEnabled or
     * by replacing the whole object.
     */
    var attribution = MapboxAttributionOptions().apply {
        isEnabled = attributionEnabled
    }

    var compass = MapboxCompassOptions().apply {
        isEnabled = compassEnabled
    }

    var logo = MapboxLogoOptions().apply {
        isEnabled = logoEnabled
    }

    var scaleBar = MapboxScaleBarOptions().apply {
        isEnabled = scaleBarEnabled
    }

    /**
     * Stores no value of its own: reads and writes forward to attribution.isEnabled, so after
     * withAttribution(x) it reflects x.
     */
    @Deprecated(message = "Replaced with attribution.isEnabled", replaceWith = ReplaceWith("attribution.isEnabled"))
    var attributionEnabled: Boolean
        set(value) {
            attribution.isEnabled = value
        }
        get() = attribution.isEnabled

    @Deprecated(message = "Replaced with compass.isEnabled", replaceWith = ReplaceWith("compass.isEnabled"))
    var compassEnabled: Boolean
        set(value) {
            compass.isEnabled = value
        }
        get() = compass.isEnabled

    @Deprecated(message = "Replaced with logo.isEnabled", replaceWith = ReplaceWith("logo.isEnabled"))
    var logoEnabled: Boolean
        set(value) {
            logo.isEnabled = value
        }
        get() = logo.isEnabled

    @Deprecated(message = "Replaced with scaleBar.isEnabled", replaceWith = ReplaceWith("scaleBar.isEnabled"))
    var scaleBarEnabled: Boolean
        set(value) {
            scaleBar.isEnabled = value
        }
        get() = scaleBar.isEnabled

    /**
     * Each with* method returns this via apply, allowing chains such as
     * MapboxViewportOptions().withFonts(f).withLogoEnabled(false).
     */
    fun withFonts(fonts: Map<Font, String>) = apply {
        this.fonts = fonts
    }

    fun withCrossSourceCollisions(crossSourceCollisions: Boolean) = apply {
        this.crossSourceCollisions = crossSourceCollisions
    }

    /**
     * Has no effect; the value is only stored.
     */
    @Deprecated(message = "No longer has an effect")
    fun withOptimizeForTerrain(optimizeForTerrain: Boolean) = apply {
        this.optimizeForTerrain = optimizeForTerrain
    }

    fun withAttributionEnabled(enabled: Boolean) = apply {
        attribution.isEnabled = enabled
    }

    /**
     * Replaces the whole object and discards any earlier withAttributionEnabled call, so call
     * order matters: withAttributionEnabled(false).withAttribution(x) ends with x's own isEnabled.
     */
    fun withAttribution(attribution: MapboxAttributionOptions) = apply {
        this.attribution = attribution
    }

    /**
     * Mutates the current logo object in place; if that object was passed to withLogo and is also
     * held elsewhere, the change is visible there too.
     */
    fun withLogoEnabled(enabled: Boolean) = apply {
        this.logo.isEnabled = enabled
    }

    fun withLogo(logo: MapboxLogoOptions) = apply {
        this.logo = logo
    }

    fun withCompassEnabled(enabled: Boolean) = apply {
        this.compass.isEnabled = enabled
    }

    fun withCompass(compass: MapboxCompassOptions) = apply {
        this.compass = compass
    }

    fun withScaleBarEnabled(enabled: Boolean) = apply {
        this.scaleBar.isEnabled = enabled
    }

    fun withScaleBar(scaleBar: MapboxScaleBarOptions) = apply {
        this.scaleBar = scaleBar
    }

    fun withBackgroundContext(backgroundContext: CoroutineContext) = apply {
        this.backgroundContext = backgroundContext
    }

    fun withTerrain(terrain: Definable<MapboxTerrain>) = apply {
        this.terrain = terrain
    }

    fun withSky(sky: Definable<MapboxSky>) = apply {
        this.sky = sky
    }
}
