/*
 * Holds on/off switches for map gestures, all on by default. The with-methods set one flag and
 * return this same instance so calls can be chained. Equality and hashing cover all five flags.
 */
package com.weather.pangea.map

public class MapBehaviorsOptions {
  /**
   * Enables map behaviors
   * Defaults to True
   */
  public var isEnabled: Boolean = true

  /**
   * Enables dragging behaviors
   * Defaults to True
   */
  public var dragging: Boolean = true

  /**
   * Enables zooming behaviors
   * Defaults to True
   */
  public var zooming: Boolean = true

  /**
   * Enables rotating behaviors
   * Defaults to True
   */
  public var rotating: Boolean = true

  /**
   * Enables tilting behaviors
   * Defaults to True
   */
  public var tilting: Boolean = true

  /**
   * Each with-method uses apply, so it changes this object rather than making a copy;
   * MapBehaviorsOptions().withZooming(false).withTilting(false) leaves dragging and rotating true.
   */
  public fun withIsEnabled(isEnabled: Boolean): MapBehaviorsOptions = apply {
    this.isEnabled = isEnabled
  }

  public fun withDragging(enabled: Boolean): MapBehaviorsOptions = apply {
    this.dragging = enabled
  }

  public fun withZooming(enabled: Boolean): MapBehaviorsOptions = apply {
    this.zooming = enabled
  }

  public fun withRotating(enabled: Boolean): MapBehaviorsOptions = apply {
    this.rotating = enabled
  }

  public fun withTilting(enabled: Boolean): MapBehaviorsOptions = apply {
    this.tilting = enabled
  }

  /**
   * Equal only when the other object is exactly this class, so subclasses never match, and all
   * five flags agree.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    other as MapBehaviorsOptions

    if (isEnabled != other.isEnabled) return false
    if (dragging != other.dragging) return false
    if (rotating != other.rotating) return false
    if (tilting != other.tilting) return false
    if (zooming != other.zooming) return false

    return true
  }

  /**
   * Folds the five flags with the usual 31 multiplier, covering the same fields equals compares,
   * so equal instances hash equal.
   */
  override fun hashCode(): Int {
    var result = isEnabled.hashCode()
    result = 31 * result + dragging.hashCode()
    result = 31 * result + rotating.hashCode()
    result = 31 * result + tilting.hashCode()
    result = 31 * result + zooming.hashCode()
    return result
  }
}
