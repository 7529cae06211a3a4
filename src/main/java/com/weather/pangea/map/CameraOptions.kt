package com.weather.pangea.map

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.GeoPoint

/**
 * Dictates where the map camera should be viewing.
 *
 * @see [ViewOptions]
 */
@ExperimentalPangeaApi
public data class CameraOptions(
  /**
   * The [Distance] above the [position] to view the terrain from.
   *
   * Defaults to `null`.
   *
   * @see [position]
   */
  val altitude: Distance? = null,

  /**
   * The position of the camera.
   *
   * Defaults to `null`.
   *
   * @see [altitude]
   */
  val position: GeoPoint? = null,

  /**
   * The [GeoPoint] on the surface of the Earth to target the camera towards.
   *
   * Defaults to `null`.
   */
  val target: GeoPoint? = null
) : PositionOptions
