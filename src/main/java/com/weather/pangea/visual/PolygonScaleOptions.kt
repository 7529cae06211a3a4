/*
 * Mutable, chainable builder for polygon stroke scales: each with-method sets one field and
 * returns this same instance, and both start at DoubleLiteral.ONE.
 */
package com.weather.pangea.visual

class PolygonScaleOptions {
    var strokeWidth: CalculatedDouble = DoubleLiteral.ONE

    var strokeBlur: CalculatedDouble = DoubleLiteral.ONE

    fun withStrokeWidth(strokeWidth: CalculatedDouble): PolygonScaleOptions = apply {
        this.strokeWidth = strokeWidth
    }

    fun withStrokeBlur(strokeBlur: CalculatedDouble): PolygonScaleOptions = apply {
        this.strokeBlur = strokeBlur
    }
}
