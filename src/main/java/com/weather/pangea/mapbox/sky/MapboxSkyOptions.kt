/*
 * Mutable builder of optional sky settings for MapboxSky's secondary constructor, which replaces
 * any field still null with its default. Each with method sets one property and returns the same
 * instance through apply, so calls chain, and passing null sends that field back to its default.
 */
package com.weather.pangea.mapbox.sky

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.CalculatedColor
import com.weather.pangea.visual.CalculatedDouble

class MapboxSkyOptions {
    var horizonBlend: CalculatedDouble? = null

    /**
     * Returns this same builder rather than a copy, so every call in a chain changes one shared
     * instance.
     */
    fun withHorizonBlend(horizonBlend: CalculatedDouble?) = apply {
        this.horizonBlend = horizonBlend
    }

    var skyColor: CalculatedColor? = null

    fun withSkyColor(skyColor: CalculatedColor?) = apply {
        this.skyColor = skyColor
    }

    var horizonColor: CalculatedColor? = null

    fun withHorizonColor(horizonColor: CalculatedColor?) = apply {
        this.horizonColor = horizonColor
    }

    var horizonRange: DoubleRange? = null

    fun withHorizonRange(horizonRange: DoubleRange?) = apply {
        this.horizonRange = horizonRange
    }

    var spaceColor: CalculatedColor? = null

    fun withSpaceColor(spaceColor: CalculatedColor?) = apply {
        this.spaceColor = spaceColor
    }

    var starIntensity: CalculatedDouble? = null

    fun withStarIntensity(starIntensity: CalculatedDouble?) = apply {
        this.starIntensity = starIntensity
    }
}
