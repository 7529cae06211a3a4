/*
 * Converts speeds between six units. Each constant turns a value in its own unit into any of the
 * six through the to-methods. convert(value, sourceUnit) asks the source unit to convert into the
 * receiver, so KNOTS.convert(10.0, METERS_PER_SECOND) calls METERS_PER_SECOND.toKnots(10.0),
 * giving 10 / 1852 * 3600 ≈ 19.44. The factors come from the constants in SpeedUnitKt, and
 * per-hour units differ from per-second units by SECONDS_PER_HOUR.
 */
package com.weather.pangea.data

enum class SpeedUnit {

  MILES_PER_HOUR {

    override fun toMilesPerHour(value: Double) =
      value

    override fun toKilometersPerHour(value: Double) =
      value * KILOMETERS_PER_MILE

    // Dividing by about 1.1508 means 11.5078 mph comes out as roughly 10 knots.
    override fun toKnots(value: Double) =
      value / MILES_PER_NAUTICAL_MILE

    // 1 mph is 1609.344 / 3600, or about 0.447 m/s.
    override fun toMetersPerSecond(value: Double) =
      value * METERS_PER_MILE / SECONDS_PER_HOUR

    override fun toCentimetersPerSecond(value: Double) =
      value * CENTIMETERS_PER_MILE / SECONDS_PER_HOUR

    override fun toFeetPerSecond(value: Double) =
      value * FEET_PER_MILE / SECONDS_PER_HOUR

    // Every convert hands off to the source unit's method for the receiver's unit, so a same-unit
    // call returns value unchanged.
    override fun convert(value: Double, sourceUnit: SpeedUnit): Double =
      sourceUnit.toMilesPerHour(value)
  },

  KILOMETERS_PER_HOUR {

    override fun toMilesPerHour(value: Double) =
      value / KILOMETERS_PER_MILE

    override fun toKilometersPerHour(value: Double) =
      value

    override fun toKnots(value: Double) =
      value / KILOMETERS_PER_NAUTICAL_MILE

    override fun toMetersPerSecond(value: Double) =
      value * METERS_PER_KILOMETER / SECONDS_PER_HOUR

    override fun toCentimetersPerSecond(value: Double) =
      value * CENTIMETERS_PER_KILOMETERS / SECONDS_PER_HOUR

    // Dividing by kilometres per foot gives feet per hour, so 1 km/h is about 3280.84 / 3600, or
    // 0.911 ft/s.
    override fun toFeetPerSecond(value: Double) =
      value / KILOMETERS_PER_FOOT / SECONDS_PER_HOUR

    override fun convert(value: Double, sourceUnit: SpeedUnit): Double =
      sourceUnit.toKilometersPerHour(value)
  },

  KNOTS {

    override fun toMilesPerHour(value: Double) =
      value * MILES_PER_NAUTICAL_MILE

    override fun toKilometersPerHour(value: Double) =
      value * KILOMETERS_PER_NAUTICAL_MILE

    override fun toKnots(value: Double) =
      value

    // 1 knot is 1852 / 3600, or about 0.514 m/s.
    override fun toMetersPerSecond(value: Double) =
      value * METERS_PER_NAUTICAL_MILE / SECONDS_PER_HOUR

    /**
     * 1 nautical mile is equivalent to 1852 meters or 185200 cm.
     */
    override fun toCentimetersPerSecond(value: Double) =
      value * CENTIMETERS_PER_NAUTICAL_MILE / SECONDS_PER_HOUR

    override fun toFeetPerSecond(value: Double) =
      value * FEET_PER_NAUTICAL_MILE / SECONDS_PER_HOUR

    override fun convert(value: Double, sourceUnit: SpeedUnit): Double =
      sourceUnit.toKnots(value)
  },

  FEET_PER_SECOND {

    // Feet are turned into miles first and then scaled up to per hour, so 88 ft/s is 88 / 5280 *
    // 3600 = 60 mph.
    override fun toMilesPerHour(value: Double) =
      value / FEET_PER_MILE * SECONDS_PER_HOUR

    override fun toKilometersPerHour(value: Double) =
      value * KILOMETERS_PER_FOOT * SECONDS_PER_HOUR

    override fun toKnots(value: Double) =
      value / FEET_PER_NAUTICAL_MILE * SECONDS_PER_HOUR

    override fun toMetersPerSecond(value: Double) =
      value * METERS_PER_FOOT

    override fun toCentimetersPerSecond(value: Double) =
      value * CENTIMETERS_PER_FOOT

    override fun toFeetPerSecond(value: Double) =
      value

    override fun convert(value: Double, sourceUnit: SpeedUnit): Double =
      sourceUnit.toFeetPerSecond(value)
  },

  CENTIMETERS_PER_SECOND {

    override fun toMilesPerHour(value: Double) =
      value / CENTIMETERS_PER_MILE * SECONDS_PER_HOUR

    // 100000 cm/s is 1 km per second, which is 3600 km/h.
    override fun toKilometersPerHour(value: Double) =
      value / CENTIMETERS_PER_KILOMETERS * SECONDS_PER_HOUR

    override fun toKnots(value: Double) =
      value / CENTIMETERS_PER_NAUTICAL_MILE * SECONDS_PER_HOUR

    override fun toMetersPerSecond(value: Double) =
      value * METERS_PER_CENTIMETER

    override fun toCentimetersPerSecond(value: Double) =
      value

    override fun toFeetPerSecond(value: Double) =
      value / CENTIMETERS_PER_FOOT

    override fun convert(value: Double, sourceUnit: SpeedUnit): Double =
      sourceUnit.toCentimetersPerSecond(value)
  },

  METERS_PER_SECOND {

    override fun toMilesPerHour(value: Double) =
      value / METERS_PER_MILE * SECONDS_PER_HOUR

    override fun toKilometersPerHour(value: Double) =
      value / METERS_PER_KILOMETER * SECONDS_PER_HOUR

    override fun toKnots(value: Double) =
      value / METERS_PER_NAUTICAL_MILE * SECONDS_PER_HOUR

    override fun toMetersPerSecond(value: Double) =
      value

    // Dividing by 0.01 multiplies by 100, so 2 m/s becomes 200 cm/s.
    override fun toCentimetersPerSecond(value: Double) =
      value / METERS_PER_CENTIMETER

    override fun toFeetPerSecond(value: Double) =
      value / METERS_PER_FOOT

    override fun convert(value: Double, sourceUnit: SpeedUnit): Double =
      sourceUnit.toMetersPerSecond(value)
  };

  /**
   * Each to-method takes value in the receiver's own unit and returns it in the unit named by the
   * method.
   */
  abstract fun toMilesPerHour(value: Double): Double

  abstract fun toKilometersPerHour(value: Double): Double

  abstract fun toKnots(value: Double): Double

  abstract fun toMetersPerSecond(value: Double): Double

  abstract fun toCentimetersPerSecond(value: Double): Double

  abstract fun toFeetPerSecond(value: Double): Double

  /**
   * Takes value expressed in sourceUnit and returns it in the receiver's unit.
   */
  abstract fun convert(value: Double, sourceUnit: SpeedUnit): Double
}
