/*
 * Pairs an input value with the number that a step list yields at that value.
 */
package com.weather.pangea.visual

data class IntStep(
    val value: Double,
    val number: Int
)
