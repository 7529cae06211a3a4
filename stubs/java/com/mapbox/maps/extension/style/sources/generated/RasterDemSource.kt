// Stand-in for the Mapbox Maps SDK style extension (not served): a raster-dem (elevation) source.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.sources.Source

class RasterDemSource(sourceId: String) : Source(sourceId) {

    internal constructor(sourceId: String, existing: Map<*, *>) : this(sourceId) {
        existing.forEach { (key, value) -> if (key is String && value is Value && key != "type") properties[key] = value }
    }

    override fun getType(): String = "raster-dem"

    val url: String? get() = getPropertyValue("url") as? String
    val tileSize: Long? get() = (getPropertyValue("tileSize") as? Number)?.toLong()
    val minzoom: Long? get() = (getPropertyValue("minzoom") as? Number)?.toLong()
    val maxzoom: Long? get() = (getPropertyValue("maxzoom") as? Number)?.toLong()

    class Builder(val sourceId: String) {
        private val source = RasterDemSource(sourceId)

        fun url(url: String): Builder = apply { source.setValue("url", url) }
        fun tileSize(tileSize: Long): Builder = apply { source.setValue("tileSize", tileSize) }
        fun tileSize(tileSize: Int): Builder = tileSize(tileSize.toLong())
        fun minzoom(minzoom: Long): Builder = apply { source.setValue("minzoom", minzoom) }
        fun maxzoom(maxzoom: Long): Builder = apply { source.setValue("maxzoom", maxzoom) }
        // Each call returns the same source object, so later builder calls still change it, unlike
        // Mapbox, whose build creates a new RasterDemSource.
        fun build(): RasterDemSource = source
    }

    private fun setValue(name: String, value: Any) = setProperty(name, value)
}

fun rasterDemSource(id: String, block: RasterDemSource.Builder.() -> Unit): RasterDemSource =
    RasterDemSource.Builder(id).apply(block).build()
