/*
 * Sealed type resolving a numeric input to a Double or null.
 */
package com.weather.pangea.visual

public sealed interface CalculatedDouble {
    public fun resolve(input: Double): Double?
}
