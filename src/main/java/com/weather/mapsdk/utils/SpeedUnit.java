package com.weather.mapsdk.utils;

import java.util.concurrent.TimeUnit;

/**
 * Represent various speed measuring units
 */
public enum SpeedUnit {
    /**
     * Represents kilometers per hour
     */
    KILOMETERS_PER_HOUR {
        // The receiver is the target unit and the argument is the source.
        // MILES_PER_HOUR.convert(10, KILOMETERS_PER_HOUR) gives 10 km/h in mph, about 6.2137.
        @Override
        public double convert(double value, SpeedUnit baseSpeedUnit) {
            return baseSpeedUnit.toKilometersPerHour(value);
        }

        @Override
        public double toKilometersPerHour(double value) {
            return value;
        }

        @Override
        public double toMilesPerHour(double value) {
            return DistanceUnit.KILOMETER.toMiles(value);
        }

        @Override
        public double toMetersPerSecond(double value) {
            // TimeUnit gives 3600 seconds per hour as a long. The division happens in double, so
            // fractions are kept: 36 km/h is 10 m/s.
            return DistanceUnit.KILOMETER.toMeters(value) / TimeUnit.HOURS.toSeconds(1);
        }

        @Override
        public double toKnots(double value) {
            // Goes through m/s, then to knots: 36 km/h → 10 m/s → about 19.44 kn.
            return DistanceUnit.KILOMETER.toMeters(value) / TimeUnit.HOURS.toSeconds(1) * METERS_PER_SECOND_IN_KNOT;
        }
    },
    /**
     * Represents miles per hour
     */
    MILES_PER_HOUR {
        @Override
        public double convert(double value, SpeedUnit baseSpeedUnit) {
            return baseSpeedUnit.toMilesPerHour(value);
        }

        @Override
        public double toKilometersPerHour(double value) {
            return DistanceUnit.MILE.toKilometers(value);
        }

        @Override
        public double toMilesPerHour(double value) {
            return value;
        }

        @Override
        public double toMetersPerSecond(double value) {
            return DistanceUnit.MILE.toMeters(value) / TimeUnit.HOURS.toSeconds(1);
        }

        @Override
        public double toKnots(double value) {
            return DistanceUnit.MILE.toMeters(value) / TimeUnit.HOURS.toSeconds(1) * METERS_PER_SECOND_IN_KNOT;
        }
    },
    /**
     * Represents meters per second
     */
    METERS_PER_SECOND {
        @Override
        public double convert(double value, SpeedUnit baseSpeedUnit) {
            return baseSpeedUnit.toMetersPerSecond(value);
        }

        @Override
        public double toKilometersPerHour(double value) {
            return DistanceUnit.METER.toKilometers(value) * TimeUnit.HOURS.toSeconds(1);
        }

        @Override
        public double toMilesPerHour(double value) {
            return DistanceUnit.METER.toMiles(value) * TimeUnit.HOURS.toSeconds(1);
        }

        @Override
        public double toMetersPerSecond(double value) {
            return value;
        }

        @Override
        public double toKnots(double value) {
            return value * METERS_PER_SECOND_IN_KNOT;
        }
    },
    /**
     * Represents knots
     */
    KNOTS {
        @Override
        public double convert(double value, SpeedUnit baseSpeedUnit) {
            return baseSpeedUnit.toKnots(value);
        }

        @Override
        public double toKilometersPerHour(double value) {
            // Knots are turned back into m/s first, then into the target distance per hour: 19.44
            // kn → 10 m/s → 36 km/h.
            return DistanceUnit.METER.toKilometers(value / METERS_PER_SECOND_IN_KNOT) * TimeUnit.HOURS.toSeconds(1);
        }

        @Override
        public double toMilesPerHour(double value) {
            return DistanceUnit.METER.toMiles(value / METERS_PER_SECOND_IN_KNOT) * TimeUnit.HOURS.toSeconds(1);
        }

        @Override
        public double toMetersPerSecond(double value) {
            return value / METERS_PER_SECOND_IN_KNOT;
        }

        @Override
        public double toKnots(double value) {
            return value;
        }
    };

    /**
     * This value is the number of knots in one meter per second. Multiplying m/s by it gives
     * knots, and dividing knots by it gives m/s.
     */
    private static final double METERS_PER_SECOND_IN_KNOT = 1.943844492;

    /**
     * Convert speed measurement unit in another speed unit
     *
     * @param speedValue    - value to convert in another unit
     * @param speedUnitfrom - speed unit value to convert from
     * @return double - speed value in current unit
     */
    public abstract double convert(double speedValue, SpeedUnit speedUnitfrom);

    /**
     * Represent the speed value in the equivalent value in kilometers per hour
     *
     * @param value double value in current measuring unit
     * @return double - speed value in km/h
     */
    public abstract double toKilometersPerHour(double value);

    /**
     * Represent the speed value in the equivalent value in miles per hour
     *
     * @param value double value in current measuring unit
     * @return double - speed value in mi/h
     */
    public abstract double toMilesPerHour(double value);

    /**
     * Represent the speed value in the equivalent value in meters per second
     *
     * @param value double value in current measuring unit
     * @return double - speed value in m/s
     */
    public abstract double toMetersPerSecond(double value);

    /**
     * Represent the speed value in the equivalent value in knots
     *
     * @param value double value in current measuring unit
     * @return double - speed value in kn
     */
    public abstract double toKnots(double value);

    /**
     *  Convert speed from one {@link DistanceUnit}/{@link TimeUnit} unit to another {@link DistanceUnit}/{@link TimeUnit}.
        For example: Using this method we can convert  from m/s to kn or to KM/h.
     *
     * @param speed            value to convert from
     * @param distanceUnitFrom distance to convert from
     * @param timeUnitFrom     time to convert from
     * @param distanceUnitTo   distance unit to convert to
     * @param timeUnitTo       time unit to convert to
     * @return double - speed value in resulting units
     */
    public static double getSpeedFrom(final double speed,
                                      final DistanceUnit distanceUnitFrom, final TimeUnit timeUnitFrom,
                                      final DistanceUnit distanceUnitTo, final TimeUnit timeUnitTo) {

        // The distance part is converted first: speed is treated as a distance in distanceUnitFrom
        // and expressed in distanceUnitTo.
        final double convertedDistance = distanceUnitTo.convert(speed, distanceUnitFrom);
        // TimeUnit constants are declared from nanoseconds up to days, so compareTo >= 0 means the
        // source time unit is at least as coarse as the target. Both branches express one of the
        // coarser unit in the finer one. That is a whole number of at least 1, so the long from
        // TimeUnit.convert never truncates. 10 km per hour in meters per second is 10000 / 3600 ≈
        // 2.78; going from seconds to hours multiplies by 3600 instead.
        if (timeUnitFrom.compareTo(timeUnitTo) >= 0) {
            return convertedDistance / timeUnitTo.convert(1, timeUnitFrom);
        } else {
            return convertedDistance * timeUnitFrom.convert(1, timeUnitTo);
        }
    }
}
