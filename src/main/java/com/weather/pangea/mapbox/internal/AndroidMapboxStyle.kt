/*
 * Adapts the Mapbox Style to the app's terrain, sky, image, projection and atmosphere types
 * through extension members. The terrain and sky getters read style properties back and rebuild
 * MapboxTerrain and MapboxSky, filling any missing piece from the defaults in the terrain and sky
 * packages. The setters work in the other direction through the Mapbox style extension functions.
 * Images are registered at a scale derived from the bitmap density, and the same scale is applied
 * to their stretch zones and content box. Atmosphere updates share one zero-length transition, so
 * every property changes at once.
 */
package com.weather.pangea.mapbox.internal

import android.util.DisplayMetrics
import com.mapbox.bindgen.Value
import com.mapbox.maps.ImageContent
import com.mapbox.maps.ImageStretches
import com.mapbox.maps.Style
import com.mapbox.maps.StylePropertyValueKind
import com.mapbox.maps.extension.style.atmosphere.generated.Atmosphere
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.ProjectionName
import com.mapbox.maps.extension.style.projection.generated.Projection
import com.mapbox.maps.extension.style.sources.generated.RasterDemSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.terrain.generated.terrain
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.extension.style.types.transitionOptions
import com.mapbox.maps.extension.style.utils.unwrapToTyped
import com.mapbox.maps.extension.style.utils.unwrap
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.fromZoomValueToCalculatedColor
import com.weather.pangea.mapbox.fromZoomValueToCalculatedDouble
import com.weather.pangea.mapbox.derivedContent
import com.weather.pangea.mapbox.toMapboxImage
import com.weather.pangea.mapbox.sky.DEFAULT_HORIZON_BLEND
import com.weather.pangea.mapbox.sky.DEFAULT_HORIZON_COLOR
import com.weather.pangea.mapbox.sky.DEFAULT_HORIZON_RANGE
import com.weather.pangea.mapbox.sky.DEFAULT_SKY_COLOR
import com.weather.pangea.mapbox.sky.DEFAULT_SPACE_COLOR
import com.weather.pangea.mapbox.sky.DEFAULT_STAR_INTENSITY
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.mapbox.terrain.DEFAULT_RANGE
import com.weather.pangea.mapbox.terrain.MapboxTerrain
import com.weather.pangea.visual.Image
import kotlin.ranges.IntRange
import com.mapbox.maps.extension.style.atmosphere.generated.removeAtmosphere as removeStyleAtmosphere
import com.mapbox.maps.extension.style.atmosphere.generated.setAtmosphere as setStyleAtmosphere
import com.mapbox.maps.extension.style.projection.generated.setProjection as setStyleProjection
import com.mapbox.maps.extension.style.terrain.generated.removeTerrain as removeStyleTerrain
import com.mapbox.maps.extension.style.terrain.generated.setTerrain as setStyleTerrain

/**
 * Both constants are typed as Any, and setProjection casts the value back to ProjectionName, so a
 * value of any other type fails with ClassCastException.
 */
internal val PROJECTION_MERCATOR: Any = ProjectionName.MERCATOR
internal val PROJECTION_GLOBE: Any = ProjectionName.GLOBE

internal val Style.terrain: MapboxTerrain?
    get() {
        val terrainSource = getStyleTerrainProperty("source")
        // If the style has no terrain source set, there is no terrain, and null is returned.
        if (terrainSource.kind == StylePropertyValueKind.UNDEFINED) return null

        val id = terrainSource.value.unwrapToTyped(String::class.java)
        // Terrain is reported only when its source id resolves to a raster DEM source that has a
        // url; otherwise the getter returns null.
        val rasterDemSource = this.getSourceAs<RasterDemSource>(id) ?: return null
        val url = rasterDemSource.url ?: return null

        // An unset exaggeration is read as 1.0, which means no vertical scaling.
        val exaggeration = getStyleTerrainProperty("exaggeration")
            .let {
                if (it.kind == StylePropertyValueKind.UNDEFINED) 1.0
                else it.unwrap(Double::class.javaObjectType)
            }

        // A missing bound falls back to the default range, clamped against the bound the source does define
        val minZoom = rasterDemSource.minzoom?.toInt() ?: rasterDemSource.maxzoom?.toInt()?.let { DEFAULT_RANGE.first.coerceAtMost(it) } ?: DEFAULT_RANGE.first
        // For example, if the source sets only minzoom 16, maxZoom becomes DEFAULT_RANGE.last
        // raised to at least 16. If neither bound is set, the range is DEFAULT_RANGE unchanged.
        val maxZoom = rasterDemSource.maxzoom?.toInt() ?: rasterDemSource.minzoom?.toInt()?.let { DEFAULT_RANGE.last.coerceAtLeast(it) } ?: DEFAULT_RANGE.last

        // A source with no tile size is reported as having a tile size of 514.
        return MapboxTerrain(
            source = url,
            exaggeration = exaggeration,
            tileSize = rasterDemSource.tileSize?.toInt() ?: 514,
            zoomRange = minZoom..maxZoom
        )
    }

internal val Style.sky: MapboxSky?
    get() {
        // Each atmosphere property is read raw. Range is kept only if its contents are a list, and
        // the check below treats null contents as unset.
        val mapboxHorizonColor = getStyleAtmosphereProperty("color").value.contents
        val mapboxSkyColor = getStyleAtmosphereProperty("high-color").value.contents
        val mapboxRange = getStyleAtmosphereProperty("range").value.contents as? List<*>
        val mapboxSpaceColor = getStyleAtmosphereProperty("space-color").value.contents
        val mapboxHorizonBlend = getStyleAtmosphereProperty("horizon-blend").value.contents
        val mapboxStarIntensity = getStyleAtmosphereProperty("star-intensity").value.contents

        // If any one of the six properties is present, a sky is built; each missing property then
        // falls back to its default below.
        val hasSkyData =
            !(mapboxHorizonColor == null && mapboxSkyColor == null && mapboxSpaceColor == null) ||
                    !(mapboxRange == null && mapboxHorizonBlend == null && mapboxStarIntensity == null)

        if (!hasSkyData) {
            return null
        }

        // Returns the contents of a Value or an Expression, and returns null for anything else.
        fun Any?.unwrap() = (this as? Value)?.contents ?: (this as? Expression)?.contents

        // Property contents may arrive wrapped in a Value or an Expression
        val horizonColor = fromZoomValueToCalculatedColor(mapboxHorizonColor, { it.unwrap() }) ?: DEFAULT_HORIZON_COLOR
        val skyColor = fromZoomValueToCalculatedColor(mapboxSkyColor, { it.unwrap() }) ?: DEFAULT_SKY_COLOR
        val spaceColor = fromZoomValueToCalculatedColor(mapboxSpaceColor, { it.unwrap() }) ?: DEFAULT_SPACE_COLOR

        val horizonBlended = fromZoomValueToCalculatedDouble(mapboxHorizonBlend, { it.unwrap() }) ?: DEFAULT_HORIZON_BLEND
        val starIntensity = fromZoomValueToCalculatedDouble(mapboxStarIntensity, { it.unwrap() }) ?: DEFAULT_STAR_INTENSITY
        // Only a two-element range is used. Each end is unwrapped, cast to Double and divided by
        // 20, so [1.0, 10.0] becomes 0.05..0.5. A list of any other size, or no list at all, gives
        // DEFAULT_HORIZON_RANGE.
        val horizonRange = if (mapboxRange?.size == 2) {
            DoubleRange(
                start = (mapboxRange.first().unwrap() as Double) / 20.0,
                endInclusive = (mapboxRange.last().unwrap() as Double) / 20.0
            )
        } else DEFAULT_HORIZON_RANGE

        return MapboxSky(
            horizonBlended,
            skyColor,
            horizonColor,
            horizonRange,
            spaceColor,
            starIntensity
        )
    }

internal fun Style.addImage(id: String, image: Image) {
    val androidBitmap = image.bitmap
    // The scale is the bitmap density divided by the 160 dpi baseline, so 480 dpi gives 3.0. A
    // density of 0, which Android uses for a bitmap with no density, is treated as 1.0.
    val scale = if (androidBitmap.density == 0) 1.0 else (androidBitmap.density.toDouble() / DisplayMetrics.DENSITY_DEFAULT)

    // Each pixel range is scaled into image units; for example, 10..20 at scale 2.0 becomes 20.0
    // to 40.0.
    fun Iterable<IntRange>.mapToStretches() = this.map {
        ImageStretches(
            (it.first * scale).toFloat(),
            it.last.toFloat() * scale.toFloat()
        )
    }

    // sdf is always false. The derived content box, when the image has one, is scaled by the same
    // factor as the stretch zones.
    this.addStyleImage(
        imageId = id,
        scale = scale.toFloat(),
        image = androidBitmap.toMapboxImage(),
        sdf = false,
        stretchX = image.horizontalStretchablePixels.mapToStretches(),
        stretchY = image.verticalStretchablePixels.mapToStretches(),
        content = image.derivedContent?.let { bounds ->
            ImageContent(
                (bounds.left * scale).toFloat(),
                (bounds.top * scale).toFloat(),
                (bounds.right * scale).toFloat(),
                (bounds.bottom * scale).toFloat()
            )
        }
    )
}

internal fun Style.removeImageById(id: String) {
    this.removeStyleImage(id)
}

internal fun Style.setTerrain(source: String, exaggeration: Double) =
    setStyleTerrain(
        terrain(source) { this.exaggeration(exaggeration) }
    )

internal fun Style.removeTerrain() = removeStyleTerrain()

/**
 * The cast means only ProjectionName values work here, such as PROJECTION_MERCATOR and
 * PROJECTION_GLOBE.
 */
internal fun Style.setProjection(projection: Any) = setStyleProjection(
    Projection(projection as ProjectionName)
)

internal fun Style.removeAtmosphere() = removeStyleAtmosphere()

/**
 * The colors, horizon blend and star intensity are passed as expressions, while the range is given
 * as two plain doubles and sent as a two-element list.
 */
internal fun Style.setAtmosphere(
    color: Expression,
    highColor: Expression,
    horizonBlend: Expression,
    rangeStart: Double,
    rangeEnd: Double,
    spaceColor: Expression,
    starIntensity: Expression
) = setStyleAtmosphere(
    Atmosphere().apply {
        // A zero duration and delay make each property take its new value at once instead of
        // animating. The same transition object is reused for all six properties.
        val transition = MapboxTransition(duration = 0L, delay = 0L)
        color(color); colorTransition(transition)
        highColor(highColor); highColorTransition(transition)
        horizonBlend(horizonBlend); horizonBlendTransition(transition)
        range(listOf(rangeStart, rangeEnd)); rangeTransition(transition)
        spaceColor(spaceColor); spaceColorTransition(transition)
        starIntensity(starIntensity); starIntensityTransition(transition)
    }
)

/**
 * The two overloads differ only in the Value they wrap for the import config, a string here and a
 * boolean below.
 */
internal fun Style.setImportProperty(importId: String, config: String, value: String) {
    this.setStyleImportConfigProperty(importId, config, com.mapbox.bindgen.Value.valueOf(value))
}

internal fun Style.setImportProperty(importId: String, config: String, value: Boolean) {
    this.setStyleImportConfigProperty(importId, config, com.mapbox.bindgen.Value.valueOf(value))
}

/**
 * Builds a StyleTransition from a duration and a delay, both in milliseconds.
 */
internal fun MapboxTransition(duration: Long, delay: Long): StyleTransition = transitionOptions {
    this.duration(duration)
    this.delay(delay)
}

/**
 * Returns the ids in the order styleLayers lists the layers.
 */
internal val Style.layerIds: List<String>
    get() = styleLayers.map { it.id }

// Intentionally a no-op
internal fun Style.destroy() = Unit
