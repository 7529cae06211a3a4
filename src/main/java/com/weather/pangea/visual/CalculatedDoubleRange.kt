/*
 * Unsealed type resolving a numeric input to a DoubleRange or null.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.DoubleRange

public interface CalculatedDoubleRange {
    public fun resolve(input: Double): DoubleRange?
}
