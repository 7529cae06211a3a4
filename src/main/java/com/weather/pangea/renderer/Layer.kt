package com.weather.pangea.renderer

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomLayerHost
import com.mapbox.maps.CustomLayerRenderConfiguration
import com.mapbox.maps.CustomLayerRenderParameters

/**
 * A layer drawn by the native renderer into the map's GL context; it is the host of a Mapbox custom
 * layer.
 */
interface Layer : CustomLayerHost, AutoCloseable {
    var opacity: Float

    var hidden: Boolean

    override fun prerender(parameters: CustomLayerRenderParameters): CustomLayerRenderConfiguration

    override fun renderToTile(tileID: CanonicalTileID)
}
