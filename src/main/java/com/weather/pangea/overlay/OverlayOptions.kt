/*
 * Mutable builder for the settings shared by overlay constructors; each with-method sets a field
 * on this same instance and returns it for chaining.
 */
package com.weather.pangea.overlay

import com.weather.pangea.visual.Style

class OverlayOptions<StyleT : Style> {
    /**
     * A null style or id lets the consuming constructor substitute a default style or a generated
     * id.
     */
    var style: StyleT? = null
    var id: String? = null
    var sortIndex: Double = 0.0
    var adjustAntimeridianEnabled: Boolean = true

    fun withStyle(style: StyleT): OverlayOptions<StyleT> {
        this.style = style
        return this
    }
    fun withId(id: String?): OverlayOptions<StyleT> {
        this.id = id
        return this
    }
    fun withSortIndex(sortIndex: Double): OverlayOptions<StyleT> {
        this.sortIndex = sortIndex
        return this
    }
    fun withAdjustAntimeridianEnabled(adjustAntimeridianEnabled: Boolean): OverlayOptions<StyleT> {
        this.adjustAntimeridianEnabled = adjustAntimeridianEnabled
        return this
    }
}
