/*
 * Mutable builder for extrusion height and base; each with-method sets one field and returns this,
 * so calls can chain.
 */
package com.weather.pangea.visual

import com.weather.pangea.geography.Distance

class ExtrusionStyleOptions {
    var height = MINIMUM_DISTANCE

    fun withHeight(height: Distance): ExtrusionStyleOptions {
        this.height = height
        return this
    }

    var base = MINIMUM_DISTANCE

    fun withBase(base: Distance): ExtrusionStyleOptions {
        this.base = base
        return this
    }
}
