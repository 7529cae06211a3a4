/*
 * Rejects a Double outside the inclusive min..max range with an IllegalArgumentException.
 */
@file:JvmName("SerializersKt")

package com.weather.pangea.mapbox.serialization

public fun Double.requireInRange(type: String, min: Double, max: Double): Unit =
  require(this in min..max) { "$type, $this, must be between $min and $max" }
