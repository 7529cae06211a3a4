package com.weather.pangea.mapbox.internal

import com.weather.pangea.layer.grid.PaletteInspectionResult

@ExperimentalUnsignedTypes
internal interface RendererMultiPaletteTileLayer :
    RendererLayer,
    RendererTileLayer,
    RendererDataFiltering,
    RendererDraping {

    /**
     * The second time associated with this layer, in milliseconds since the beginning of the epoch.
     */
    var paletteTimeMs: Long

    /**
     * Given a latitude and a longitude, return the value of the data at that point.
     */
    fun getValue(latitude: Double, longitude: Double): PaletteInspectionResult?

    fun changePalettes(palettes: RendererMultiPalette)

    /**
     * Both modes are the renderer's objects from the interpolation maps. The wrapper casts them to
     * InterpolationMode, so any other type fails at runtime.
     */
    fun changeDataInterpolation(dataMode: Any, paletteMode: Any)
}
