package com.weather.pangea.map

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * Represents automation ([AutomationAnimatorOptions], [AutomationLocationOptions]) to use when an import occurs.
 */
@ExperimentalPangeaApi
@Suppress("unused")
public class AutomationOptions {

  /**
   * Returns the [animator] value of these [AutomationOptions]; `null` if [withAnimator] has not been called.
   */
  public var animator: AutomationAnimatorOptions? = null

  /**
   * Returns the [location] value of these [AutomationOptions]; `null` if [withLocation] has not been called.
   */
  public var location: AutomationLocationOptions? = null

  /**
   * Sets the [animator] of these [AutomationOptions].
   *
   * Defaults to `null`.
   *
   * @param animator the [AutomationAnimatorOptions] to use.
   * @return this [AutomationOptions], now using the [animator].
   */
  public fun withAnimator(animator: AutomationAnimatorOptions?): AutomationOptions =
      apply {
        // The given instance is held, not copied, so later changes to it are seen here. Null
        // returns animator to unset.
        this.animator = animator
      }

  /**
   * Sets the [location] of these [AutomationOptions].
   *
   * Defaults to `null`.
   *
   * @param location the [AutomationLocationOptions] to use.
   * @return this [AutomationOptions], now using the [location].
   */
  public fun withLocation(location: AutomationLocationOptions?): AutomationOptions =
      apply {
        // Same as withAnimator: the instance is held by reference, and null clears location.
        this.location = location
      }

}
