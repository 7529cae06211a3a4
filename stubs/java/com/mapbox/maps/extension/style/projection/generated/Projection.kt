// Stand-in for the Mapbox Maps SDK style extension (not served): the map projection of a style.
package com.mapbox.maps.extension.style.projection.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.layers.properties.generated.ProjectionName

class Projection(val name: ProjectionName) {
    fun toValue(): Value = Value(hashMapOf("name" to Value(name.value)))
}

fun projection(name: ProjectionName): Projection = Projection(name)

fun MapboxStyleManager.setProjection(projection: Projection) {
    setStyleProjection(projection.toValue())
}
