/*
 * Chooses whether the map is drawn as a flat Mercator map or a globe.
 */
package com.weather.pangea.map

public enum class MapProjection {
  MERCATOR,
  GLOBE,
}
