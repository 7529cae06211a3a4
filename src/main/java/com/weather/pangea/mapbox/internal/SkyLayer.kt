package com.weather.pangea.mapbox.internal

/**
 * A sky style layer; it is shown or hidden like any other Mapbox layer.
 */
internal interface SkyLayer : MapboxLayer
