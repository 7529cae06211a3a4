/*
 * Mutable, chainable builder for fill settings, read by the FillStyle constructor that takes
 * options.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.PropertyDelegates

class FillStyleOptions {
    var color = MAGENTA

    fun withColor(color: Int): FillStyleOptions {
        this.color = color
        return this
    }

    /**
     * Starts at DEFAULT_OPACITY; assignments go through a delegate given the same opacity check
     * FillStyle uses.
     */
    var opacity by PropertyDelegates.precondition(DEFAULT_OPACITY) { requireValidOpacity(it) }

    fun withOpacity(opacity: Double): FillStyleOptions {
        this.opacity = opacity
        return this
    }

    var pattern: String? = null

    fun withPattern(pattern: String?): FillStyleOptions {
        this.pattern = pattern
        return this
    }
}
