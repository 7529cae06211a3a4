package com.weather.pangea.map

import com.weather.pangea.time.TimeSpan

/**
 * Options that describe how to animate view transforms on the map.
 */
public data class AnimationOptions @JvmOverloads constructor(
  /** The duration of the animation. Defaults to [TimeSpan.ZERO]. */
  val duration: TimeSpan = TimeSpan.ZERO,

  /**
   * If `true` then animate the transition. Othewise just performs a jumparound.
   * Defaults to `false`.
   */
  val flying: Boolean = false,

  /**
   * If `true` then animate the speed of the transition with an "ease"
   * (deceleration) effect. Othewise the transition will occur at a constant.
   * Defaults to `true`.
   */
  val easing: Boolean = true
) {
  /**
   * Infinite or negative durations are rejected here, so every instance, including NOT_ANIMATING,
   * holds a finite span of zero or more.
   */
  init {
    require(duration.isFinite() && !duration.isNegative()) {
      "Duration, $duration, must be a finite non negative span of time."
    }
  }

  /**
   * True if the duration of this animation is non-zero, so it is visible. False otherwise.
   */
  val enabled: Boolean get() = duration.inWholeMilliseconds != 0L

  /**
   * The all-default instance has zero duration, so enabled is false. enabled truncates to whole
   * milliseconds, so 0.5 ms also counts as not animating.
   */
  public companion object {
    /**
     * Default animation options where flying is false and duration is 0 milliseconds.
     */
    @JvmField
    public val NOT_ANIMATING: AnimationOptions = AnimationOptions()
  }
}
