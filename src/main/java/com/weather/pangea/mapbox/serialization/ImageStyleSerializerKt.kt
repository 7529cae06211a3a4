/*
 * Shared zero offset that ImageStyleDto uses when input gives no offset.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point

internal val DEFAULT_OFFSET = Point(0.0, 0.0)
