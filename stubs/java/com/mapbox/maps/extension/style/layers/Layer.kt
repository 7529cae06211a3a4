// Stand-in for the Mapbox Maps SDK style extension (not served): a style layer, kept as a property bag that is
// written into the style it is bound to.
package com.mapbox.maps.extension.style.layers

import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.LayerProperty
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer {
    abstract val layerId: String

    abstract fun getType(): String

    /** Properties that go into the layer's JSON before any set by the property functions. */
    protected open val initialProperties: Map<String, Any?> get() = emptyMap()

    private val properties = LinkedHashMap<String, Value>()

    /** The style this layer was added to, if any; property changes are written through to it. */
    internal var delegate: MapboxStyleManager? = null

    val minZoom: Double? get() = (getPropertyValue("minzoom") as? Number)?.toDouble()
    val maxZoom: Double? get() = (getPropertyValue("maxzoom") as? Number)?.toDouble()
    val slot: String? get() = getPropertyValue("slot") as? String
    val visibility: Visibility?
        get() = when (getPropertyValue("visibility")) {
            "none" -> Visibility.NONE
            "visible" -> Visibility.VISIBLE
            else -> null
        }

    fun minZoom(minZoom: Double): Layer = apply { setProperty("minzoom", minZoom) }
    fun maxZoom(maxZoom: Double): Layer = apply { setProperty("maxzoom", maxZoom) }
    fun slot(slot: String): Layer = apply { setProperty("slot", slot) }
    fun visibility(visibility: Visibility): Layer = apply { setProperty("visibility", visibility) }

    protected fun setProperty(name: String, value: Any) {
        val converted = toValue(value)
        properties[name] = converted
        delegate?.setStyleLayerProperty(layerId, name, converted)
    }

    protected fun getPropertyValue(name: String): Any? {
        val value = delegate?.takeIf { it.styleLayerExists(layerId) }?.getStyleLayerProperty(layerId, name)?.value
            ?: properties[name]
        return value?.toObject()
    }

    protected fun getPropertyAsExpression(name: String): Expression? {
        val value = delegate?.takeIf { it.styleLayerExists(layerId) }?.getStyleLayerProperty(layerId, name)?.value
            ?: properties[name]
            ?: return null
        return value as? Expression ?: Expression.fromRaw(value.toJson())
    }

    /** The layer as the style JSON object the style manager keeps. */
    fun toValue(): Value {
        val map = HashMap<String, Value>()
        map["id"] = Value(layerId)
        map["type"] = Value(getType())
        initialProperties.forEach { (key, value) -> if (value != null) map[key] = toValue(value) }
        map.putAll(properties)
        return Value(map)
    }

    /** Adds this layer to [style] at [position]. */
    fun bindTo(style: MapboxStyleManager, position: LayerPosition? = null) {
        val result = style.addStyleLayer(toValue(), position)
        if (result.isError) throw IllegalStateException("Add layer failed: ${result.error}")
        delegate = style
    }

    private companion object {
        fun toValue(value: Any): Value = when (value) {
            is Value -> value
            is LayerProperty -> Value(value.value)
            else -> Value.fromObject(value)
        }
    }
}
