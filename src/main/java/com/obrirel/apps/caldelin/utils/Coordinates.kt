/*
 * Holds latitude and longitude as text and can give back a copy with both rounded to two decimal
 * places.
 */
package com.obrirel.apps.caldelin.utils

import kotlin.math.round

data class Coordinates(
    var lat: String?,
    var long: String?
) {
    fun roundToHundredth() : Coordinates
    {
        if(lat != null && long != null) {
            val num1 = lat!!.toDouble()
            val num2 = long!!.toDouble()

            val factor = 100.0
            // For example, 40.7128 gives 4071.28, rounds to 4071, then 40.71.
            val roundedNum1 = round(num1 * factor) / factor
            val roundedNum2 = round(num2 * factor) / factor
            return Coordinates(roundedNum1.toString(), roundedNum2.toString())
        }
        // If either value is null, the same object comes back unchanged.
        return this
    }
}
