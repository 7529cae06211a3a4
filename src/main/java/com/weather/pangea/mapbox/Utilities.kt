package com.weather.pangea.mapbox

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.mapbox.internal.ExpressionInterpolateExpressionBuilder
import com.weather.pangea.mapbox.internal.linear
import com.weather.pangea.mapbox.internal.product
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.zoom

/** Converts the [Double]'s Pangea zoom to the equivalent Mapbox zoom. */
internal fun Double.convertToMapboxZoom() = (this - 1).coerceAtLeast(0.0)

/** Converts the [Double]'s Mapbox zoom to the equivalent Pangea zoom. */
internal fun Double.convertToPangeaZoom() = (this + 1)

/** Converts the [GeoBounds]'s [northWest][GeoBounds.northWest], [northEast][GeoBounds.northEast], [southEast][GeoBounds.southEast], and [southWest][GeoBounds.southWest] coordinates into a Mapbox coordinate list. */
internal fun GeoBounds.toMapboxCoordinate() = listOf(
    listOf(northWest.longitude, northWest.latitude),
    listOf(northEast.longitude, northEast.latitude),
    listOf(southEast.longitude, southEast.latitude),
    listOf(southWest.longitude, southWest.latitude),
)

/**
 * Creates a Mapbox [Expression] with the following operator value: interpolate, linear, zoom, between the following stops
 * (each stop's zoom converted to Mapbox zoom by subtracting one):
 * Stop 0: [fadeIn] first, 0
 * Stop 1: [fadeIn] last, [layerOpacity] * [multiplier]
 * Stop 2: [fadeOut] first, [layerOpacity] * [multiplier]
 * Stop 3: [fadeOut] last, 0
 * Stops 0 and 1 are skipped if [fadeIn] is null, and stops 2 and 3 if [fadeOut] is null. If both are null, the constant
 * opacity expression is returned without interpolation. Multiplying by [multiplier] is skipped if that parameter isn't provided.
 * @param layerOpacity The layer's opacity.
 * @param fadeIn The animated fade-in range.
 * @param fadeOut The animated fade-out range.
 * @param multiplier A value multiplied by [layerOpacity] when constructing this expression.
 */
internal fun createOpacityExpression(layerOpacity: Double, fadeIn: DoubleRange?, fadeOut: DoubleRange?, multiplier: Expression?): Expression {
    var opacityValue = layerOpacity.toLiteral()
    if (multiplier != null) {
        // The product wraps the literal, so every stop below uses the scaled opacity.
        opacityValue = product(opacityValue, multiplier)
    }
    if (fadeIn != null || fadeOut != null) {
        // Stops are added fadeIn first, then fadeOut. Mapbox needs ascending stop zooms, so fadeIn
        // must end below where fadeOut begins.
        val builder = ExpressionInterpolateExpressionBuilder(linear(), zoom())

        if(fadeIn != null) {
            // Subtracting one converts Pangea zoom to Mapbox zoom without clamping at zero. For
            // example, a fadeIn of 3..5 gives stops at 2 and 4.
            builder.addStop(fadeIn.first - 1, 0.0.toLiteral())
            builder.addStop(fadeIn.last - 1, opacityValue)
        }
        if(fadeOut != null) {
            builder.addStop(fadeOut.first - 1, opacityValue)
            builder.addStop(fadeOut.last - 1, 0.0.toLiteral())
        }
        return builder.build()
    }
    // With no fade ranges, the opacity is constant at every zoom.
    return opacityValue
}
