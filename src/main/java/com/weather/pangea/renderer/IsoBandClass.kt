/*
 * Holds one band's id, its min-to-max range and an Int color, all as mutable fields.
 */
package com.weather.pangea.renderer

data class IsoBandClass (
    public var id: Int,
    public var min: Float,
    public var max: Float,
    public var color: Int
)
