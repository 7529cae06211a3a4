/*
 * Holds a mutable pair of integer x and y positions.
 */
package com.weather.mapsdk.models

data class Offset(
    var xPosition: Int,
    var yPosition: Int
)
