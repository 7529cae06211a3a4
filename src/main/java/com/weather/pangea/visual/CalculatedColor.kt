/*
 * Sealed type resolving a numeric input to a color Int or null.
 */
package com.weather.pangea.visual

public sealed interface CalculatedColor {
    public fun resolve(input: Double): Int?
}
