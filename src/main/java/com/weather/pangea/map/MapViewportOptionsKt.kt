/*
 * Parses a "west,south,east,north" string such as "-10,20,30,40" into GeoBounds. A null or blank
 * string returns null, a part count other than four throws IllegalArgumentException, and a part
 * that is not a number throws NumberFormatException naming that side.
 */
package com.weather.pangea.map

import com.weather.pangea.geography.GeoBounds

fun String?.parseGeoBounds(): GeoBounds? {
    if (isNullOrBlank()) return null
    val parts = split(',')
    require(parts.size == 4) { "Invalid maxBoundsString $this, should be 4 numbers separated by ','" }
    // Parts are taken positionally, so the order west, south, east, north must match the input; no
    // check compares west with east or south with north.
    val (west, south, east, north) = parts
    return GeoBounds(
        west = west.toDouble { "Invalid number for maxBounds.west, \"$it\"" },
        south = south.toDouble { "Invalid number for maxBounds.south, \"$it\"" },
        east = east.toDouble { "Invalid number for maxBounds.east, \"$it\"" },
        north = north.toDouble { "Invalid number for maxBounds.north, \"$it\"" },
    )
}

private inline fun String.toDouble(errorCreator: (String) -> String) = toDoubleOrNull() ?: throw NumberFormatException(errorCreator(this))
