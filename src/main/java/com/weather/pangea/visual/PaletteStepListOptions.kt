/*
 * Holds mutable settings for building a PaletteStepList, with both extension flags true by
 * default; each setter returns the same instance so calls can be chained.
 */
package com.weather.pangea.visual

class PaletteStepListOptions {
    var minimumExtended = true
    var maximumExtended = true

    fun withMinimumExtended(minimumExtended: Boolean): PaletteStepListOptions {
        this.minimumExtended = minimumExtended
        return this
    }

    fun withMaximumExtended(maximumExtended: Boolean): PaletteStepListOptions {
        this.maximumExtended = maximumExtended
        return this
    }
}
