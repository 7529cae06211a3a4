// Stand-in for the Mapbox Maps SDK style extension (not served): a style URI with the sources, terrain, atmosphere,
// projection and transition to apply once it has loaded.
package com.mapbox.maps.extension.style

import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.TransitionOptions
import com.mapbox.maps.extension.style.atmosphere.generated.Atmosphere
import com.mapbox.maps.extension.style.atmosphere.generated.setAtmosphere
import com.mapbox.maps.extension.style.projection.generated.Projection
import com.mapbox.maps.extension.style.projection.generated.setProjection
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.extension.style.terrain.generated.Terrain
import com.mapbox.maps.extension.style.terrain.generated.setTerrain

class StyleExtension internal constructor(
    val style: String,
    val sources: List<Source>,
    val terrain: Terrain?,
    val atmosphere: Atmosphere?,
    val projection: Projection?,
    val transition: TransitionOptions?
) {
    /** Applies everything but the URI to a freshly loaded style. */
    fun applyTo(style: MapboxStyleManager) {
        transition?.let { style.setStyleTransition(it) }
        projection?.let { style.setProjection(it) }
        sources.forEach { it.bindTo(style) }
        terrain?.let { style.setTerrain(it) }
        atmosphere?.let { style.setAtmosphere(it) }
    }

    class Builder(private val style: String) {
        private val sources = mutableListOf<Source>()
        var terrain: Terrain? = null
        var atmosphere: Atmosphere? = null
        var projection: Projection? = null
        var transition: TransitionOptions? = null

        fun addSource(source: Source) {
            sources += source
        }

        fun build(): StyleExtension = StyleExtension(style, sources.toList(), terrain, atmosphere, projection, transition)
    }
}

fun style(style: String, block: StyleExtension.Builder.() -> Unit = {}): StyleExtension =
    StyleExtension.Builder(style).apply(block).build()
