package com.weather.pangea.map

import com.weather.pangea.core.ExperimentalPangeaApi
import kotlinx.datetime.Instant

/**
 * Representation of an [Animator]'s [AutomationOptions].
 */
@ExperimentalPangeaApi
@Suppress("unused")
public class AutomationAnimatorOptions {

  /**
   * Returns the [autoPlay] value of these [AutomationAnimatorOptions]; `null` if [withAutoPlay] has not been called.
   */
  public var autoPlay: Boolean? = null

  /**
   * Returns the [startTime] value of these [AutomationAnimatorOptions]; `null` if [withStartTime] has not been called.
   */
  public var startTime: Instant? = null

  /**
   * Returns the [frame] value of these [AutomationAnimatorOptions]; `null` if [withFrame] has not been called.
   */
  public var frame: Int? = null

  /**
   * Sets if the animation will automatically play after an import.
   */
  public fun withAutoPlay(autoPlay: Boolean): AutomationAnimatorOptions = apply {
    // Each with-method changes this same instance and returns it for chaining. A later call
    // overwrites an earlier value.
    this.autoPlay = autoPlay
  }

  /**
   * Sets which animation frame should be selected.
   */
  public fun withFrame(frame: Int?): AutomationAnimatorOptions = apply {
    // Passing null returns frame to its unset state, the same as never calling withFrame.
    this.frame = frame
  }

  /**
   * Sets when the [Animator] should start.
   */
  public fun withStartTime(time: Instant?): AutomationAnimatorOptions = apply {
    // Likewise, null returns startTime to unset.
    this.startTime = time
  }

}
