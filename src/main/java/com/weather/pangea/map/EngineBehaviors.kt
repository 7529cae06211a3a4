package com.weather.pangea.map

import com.weather.pangea.core.InternalPangeaApi

/**
 * Bridge from the map's gesture flags to the engine view. Each setter decides whether the user may
 * start that kind of gesture, and its see-link names the matching MapBehaviors flag.
 */
@InternalPangeaApi
public interface EngineBehaviors {

  /**
   * Sets whether the engine view will allow the user to start a drag
   * gesture on the map.
   *
   * @param enabled `true` if the user is allowed to `drag` the map using
   * gestures; `false` otherwise.
   *
   * @see [dragging]
   */
  public fun setEngineDraggingEnabled(enabled: Boolean)

  /**
   * Sets whether the engine view will allow the user to start a pinch
   * gesture to adjust the zoom level of the map.
   *
   * @param enabled `true` if the user is allowed to `zoom` the map using
   * gestures; `false` otherwise.
   *
   * @see [zooming]
   */
  public fun setEngineZoomingEnabled(enabled: Boolean)

  /**
   * Sets whether the engine view will allow the user to start a rotation
   * gesture to rotate the map.
   *
   * @param enabled `true` if the user is allowed to `rotate` the map using
   * gestures; `false` otherwise.
   *
   * @see [rotating]
   */
  public fun setEngineRotatingEnabled(enabled: Boolean)

  /**
   * Sets whether the engine view will allow the user to start a drag
   * gesture on the map directed to adjust the pitch of the map.
   *
   * @param enabled `true` if the user is allowed to `tilt` the map using
   * gestures; `false` otherwise.
   *
   * @see [tilting]
   */
  public fun setEngineTiltingEnabled(enabled: Boolean)
}
