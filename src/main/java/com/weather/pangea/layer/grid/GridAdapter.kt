package com.weather.pangea.layer.grid

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Point
import com.weather.pangea.layer.LayerAdapter
import com.weather.pangea.visual.GridStyle

/**
 * Engine adapter for a [GridLayer].
 */
@InternalPangeaApi
interface GridAdapter<StyleT : GridStyle> : LayerAdapter {

    /**
     * The layer this adapter renders.
     */
    val layer: GridLayer<StyleT>

    /**
     * Calls [callback] with the value at the given [point].
     */
    fun inspect(point: Point, callback: (inspectedValue: Double) -> Unit): Disposable

    /**
     * Calls [callback] with the inspected value at the given [point] and a NaN palette value.
     */
    fun inspectWithPalette(point: Point, callback: (PaletteInspectionResult) -> Unit): Disposable =
            inspect(point) {
                // Palette value is always NaN here; test it with isNaN, since NaN never equals
                // itself.
                callback(PaletteInspectionResult(
                        it,
                        Double.NaN
                ))
            }

}
