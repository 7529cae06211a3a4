/*
 * Holds one contour line's id, raw value, thickness and Int color, all as mutable fields.
 */
package com.weather.pangea.renderer

data class IsoLineClass (
    public var id: Int,
    public var raw: Float,
    public var thickness: Float,
    public var color: Int
)
