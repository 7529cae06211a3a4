/*
 * Groups nullable rules with the Int extend_min and extend_max values passed to
 * setPaletteBuilderArray.
 */
package com.weather.pangea.renderer

data class PaletteRulesWarpper (
    public var rules : Array<PaletteRules?>,
    public var extend_min: Int,
    public var extend_max: Int
)
