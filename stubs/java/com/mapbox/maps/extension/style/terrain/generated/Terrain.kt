// Stand-in for the Mapbox Maps SDK style extension (not served): the terrain (elevation) of a style.
package com.mapbox.maps.extension.style.terrain.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleManager

class Terrain(val sourceId: String) {
    internal val properties = hashMapOf("source" to Value(sourceId))

    fun exaggeration(exaggeration: Double): Terrain = apply { properties["exaggeration"] = Value(exaggeration) }

    fun toValue(): Value = Value(HashMap(properties))
}

fun terrain(sourceId: String, block: Terrain.() -> Unit = {}): Terrain = Terrain(sourceId).apply(block)

fun MapboxStyleManager.setTerrain(terrain: Terrain) {
    setStyleTerrain(terrain.toValue())
}

fun MapboxStyleManager.removeTerrain() {
    setStyleTerrain(Value(HashMap()))
}
