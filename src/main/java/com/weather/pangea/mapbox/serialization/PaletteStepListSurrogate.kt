/*
 * Decoded input for a PaletteStepList. Each nested step surrogate converts itself, and the list
 * wraps the steps together with the list-wide options.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.PaletteStepList
import kotlinx.serialization.Serializable

@Serializable
class PaletteStepListSurrogate(
    private val palettes: List<PaletteStepSurrogate>,
    private val options: PaletteStepListOptions = PaletteStepListOptions()
) {
    /**
     * Converts the steps in list order. When the input had no options, the default
     * PaletteStepListOptions supplies both extension values.
     */
    internal fun toPaletteStepList(): PaletteStepList {
        return PaletteStepList(
            this.palettes.map { it.toPaletteStep() },
            this.options.minimumExtended,
            this.options.maximumExtended
        )
    }
}
