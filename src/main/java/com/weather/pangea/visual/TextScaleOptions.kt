/*
 * Holds six mutable scale values that TextScale reads in its options constructor and writes back
 * in toOptions. Each with method sets one field and returns the same instance, so calls chain and
 * a later call overwrites an earlier one.
 */
package com.weather.pangea.visual

/**
 * Mutable builder for [TextScale].
 */
class TextScaleOptions {
    /**
     * Every field starts at DoubleLiteral.ONE, as TextScale's parameters do, so an untouched
     * builder yields a TextScale equal to TextScale.DEFAULT.
     */
    var strokeWidth: CalculatedDouble = DoubleLiteral.ONE
    var size: CalculatedDouble = DoubleLiteral.ONE
    var maximumWidth: CalculatedDouble = DoubleLiteral.ONE
    var lineHeight: CalculatedDouble = DoubleLiteral.ONE
    var letterSpacing: CalculatedDouble = DoubleLiteral.ONE
    var backgroundScale: CalculatedDouble = DoubleLiteral.ONE

    /**
     * Mutates this instance rather than copying it, so anyone holding the builder sees the change.
     */
    fun withStrokeWidth(strokeWidth: CalculatedDouble): TextScaleOptions {
        this.strokeWidth = strokeWidth
        return this
    }

    fun withSize(size: CalculatedDouble): TextScaleOptions {
        this.size = size
        return this
    }

    fun withMaximumWidth(maximumWidth: CalculatedDouble): TextScaleOptions {
        this.maximumWidth = maximumWidth
        return this
    }

    fun withLineHeight(lineHeight: CalculatedDouble): TextScaleOptions {
        this.lineHeight = lineHeight
        return this
    }

    fun withLetterSpacing(letterSpacing: CalculatedDouble): TextScaleOptions {
        this.letterSpacing = letterSpacing
        return this
    }

    fun withBackgroundScale(backgroundScale: CalculatedDouble): TextScaleOptions {
        this.backgroundScale = backgroundScale
        return this
    }
}
