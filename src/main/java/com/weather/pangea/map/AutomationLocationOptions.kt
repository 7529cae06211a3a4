package com.weather.pangea.map

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * Dictates where the map camera should be viewing.
 */
@ExperimentalPangeaApi
public class AutomationLocationOptions @JvmOverloads constructor(

  /**
   * Returns where the map camera should be viewing.
   */
  public val position: PositionOptions = ViewOptions()
) {

  /**
   * Returns the [animation] value of these [AutomationLocationOptions]; `null` if [withAnimation] has not been called.
   */
  public var animation: AnimationOptions? = null

  /**
   * Sets the [animation] of these [AutomationLocationOptions].
   *
   * Defaults to `null`.
   *
   * @param animation the [AnimationOptions] to use.
   * @return this [AutomationLocationOptions], now using the [animation].
   */
  public fun withAnimation(animation: AnimationOptions?): AutomationLocationOptions =
      apply {
        // Null clears any earlier animation. position is fixed at construction and defaults to a
        // new ViewOptions.
        this.animation = animation
      }
}
