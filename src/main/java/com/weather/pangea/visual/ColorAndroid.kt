/*
 * Android color Int helpers: channel accessors over android.graphics.Color and a validating ARGB
 * factory.
 */
package com.weather.pangea.visual

import android.graphics.Color
import kotlin.math.round

public val Int.r: Int get() = Color.red(this)

public val Int.g: Int get() = Color.green(this)

public val Int.b: Int get() = Color.blue(this)

/**
 * Alpha as a fraction: an alpha byte of 128 gives about 0.502, which colorOfRgba rounds back to
 * 128.
 */
public val Int.a: Double get() = Color.alpha(this) / 255.0

public fun colorOfRgba(red: Int, green: Int, blue: Int, alpha: Double = 1.0): Int {
    // Each channel is checked first, so out-of-range input throws IllegalArgumentException.
    require(red in 0..255) { "red, $red, is not range 0..255" }
    require(green in 0..255) { "green, $green, is not range 0..255" }
    require(blue in 0..255) { "blue, $blue, is not range 0..255" }
    require(alpha in 0.0..1.0) { "alpha, $alpha, is not range 0..1" }
    // round rounds half to even, so alpha 0.5 gives 128.
    return Color.argb(round(alpha * 255).toInt(), red, green, blue)
}

public val Int.colorInt: Int get() = this

public fun colorOfInt(colorInt: Int): Int = colorInt
