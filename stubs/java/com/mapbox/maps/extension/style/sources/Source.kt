// Stand-in for the Mapbox Maps SDK style extension (not served): a style source, kept as a property bag.
package com.mapbox.maps.extension.style.sources

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleManager

abstract class Source(val sourceId: String) {
    abstract fun getType(): String

    protected val properties = LinkedHashMap<String, Value>()

    internal var delegate: MapboxStyleManager? = null

    protected fun setProperty(name: String, value: Any) {
        val converted = Value.fromObject(value)
        properties[name] = converted
        delegate?.setStyleSourceProperty(sourceId, name, converted)
    }

    protected fun getPropertyValue(name: String): Any? =
        (delegate?.getStyleSourceProperty(sourceId, name)?.value?.contents?.let { Value.fromObject(it) } ?: properties[name])?.toObject()

    fun toValue(): Value {
        val map = HashMap<String, Value>()
        map["type"] = Value(getType())
        map.putAll(properties)
        return Value(map)
    }

    /** Adds this source to [style]. */
    fun bindTo(style: MapboxStyleManager) {
        val result = style.addStyleSource(sourceId, toValue())
        if (result.isError) throw IllegalStateException("Add source failed: ${result.error}")
        delegate = style
    }

    internal fun attach(style: MapboxStyleManager) {
        delegate = style
    }
}

/** The source [sourceId] of this style read back as [T], or null when it is missing or of another type. */
inline fun <reified T : Source> MapboxStyleManager.getSourceAs(sourceId: String): T? = getSource(sourceId) as? T

fun MapboxStyleManager.getSource(sourceId: String): Source? {
    if (!styleSourceExists(sourceId)) return null
    val properties = getStyleSourceProperties(sourceId).value?.contents as? Map<*, *> ?: return null
    return when ((properties["type"] as? Value)?.contents) {
        "raster-dem" -> com.mapbox.maps.extension.style.sources.generated.RasterDemSource(sourceId, properties)
        else -> null
    }?.also { it.attach(this) }
}

fun MapboxStyleManager.addSource(source: Source) = source.bindTo(this)
