package com.weather.pangea.mapbox

import com.mapbox.maps.ScreenCoordinate

/**
 * The x coordinate of this screen coordinate.
 */
public val ScreenCoordinate.x: Double get() = getX()

/**
 * The y coordinate of this screen coordinate.
 */
public val ScreenCoordinate.y: Double get() = getY()
