/*
 * Enumerates two surface kinds, MAP and VIEWPORT, with no behavior.
 */
package com.weather.pangea.map

enum class Surface { MAP, VIEWPORT }
