/*
 * Mutable builder for image style settings, where each with-method assigns one property and
 * returns the same instance so calls can be chained. Opacity and scale are held by precondition
 * delegates, so every assignment to them, direct or through withOpacity or withScale, runs
 * requireValidOpacity or requireScale first.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.Point
import com.weather.pangea.core.PropertyDelegates

class ImageStyleOptions {

    var source: String = "__empty"

    var anchor: Anchor = Anchor.CENTER

    var offset: Point = DEFAULT_OFFSET

    /**
     * The check runs on each set, including a set made through withOpacity.
     */
    var opacity: Double by PropertyDelegates.precondition(
        initialValue = 1.0,
        validate = { requireValidOpacity(it) }
    )

    var rotation: Double = 0.0


    /**
     * The check runs on each set, including a set made through withScale.
     */
    var scale: Double by PropertyDelegates.precondition(
        initialValue = 1.0,
        validate = { requireScale(it) }
    )

    fun withSource(source: String): ImageStyleOptions {
        this.source = source
        return this
    }

    fun withAnchor(anchor: Anchor): ImageStyleOptions {
        this.anchor = anchor
        return this
    }

    fun withOffset(offset: Point): ImageStyleOptions {
        this.offset = offset
        return this
    }

    fun withOpacity(opacity: Double): ImageStyleOptions {
        this.opacity = opacity
        return this
    }

    fun withRotation(rotation: Double): ImageStyleOptions {
        this.rotation = rotation
        return this
    }

    fun withScale(scale: Double): ImageStyleOptions {
        this.scale = scale
        return this
    }
}
