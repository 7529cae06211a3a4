/*
 * Groups existing basemap style layers so a geo layer can be handled by the map without adding
 * Mapbox layers of its own. Each time a style is assigned, the group is cleared and rebuilt from
 * the layer's basemap ids, keeping only ids present in that style, and the group serves as the
 * layer node.
 */
package com.weather.pangea.mapbox.geo

import com.mapbox.maps.Style
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.LayerReference
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.internal.containsLayer
import kotlin.properties.Delegates

internal class MapboxGeoAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: MapboxGeoLayer
) : MapboxAdapter, Disposable by SimpleDisposable() {
    override var layerSlot: String? = null
    override var mapboxStyle: Style? by Delegates.observable(null) { _, _, styleNew ->
        layerGroup.clear()
        // A null style leaves the group empty.
        if (styleNew != null) {
            for (layerId in layer.basemapLayerIds) {
                if (styleNew.containsLayer(layerId)) {
                    layerGroup.addChild(LayerReference(layerId))
                }
            }
        }
    }

    internal val layerGroup = LayerGroup()
    override val layerNode: LayerNode get() = layerGroup
}
