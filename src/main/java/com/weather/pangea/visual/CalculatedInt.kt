/*
 * Sealed type resolving a numeric input to an Int or null.
 */
package com.weather.pangea.visual

public sealed interface CalculatedInt {
    public fun resolve(input: Double): Int?
}
