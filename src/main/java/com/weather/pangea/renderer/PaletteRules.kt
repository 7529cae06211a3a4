/*
 * Holds one rule: a Float value, an Int operation code and a palette index.
 */
package com.weather.pangea.renderer

data class PaletteRules (
    public var value: Float,
    public var operation: Int,
    public var palette_index: Int
)
