/*
 * Mutable scale builder; withScale returns this so calls can chain.
 */
package com.weather.pangea.visual

class ImageScaleOptions {
    var scale = DoubleLiteral.ONE as CalculatedDouble

    fun withScale(scale: CalculatedDouble): ImageScaleOptions {
        this.scale = scale
        return this
    }
}
