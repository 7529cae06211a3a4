package com.weather.mapsdk.utils;

/**
 * Represent  distance measuring unit
 */
public enum DistanceUnit {
    /**
     * Represents kilometer
     */
    KILOMETER {
        // convert reads in reverse: the receiver is the target unit and the argument names the
        // source unit. KILOMETER.convert(1, MILE) asks MILE.toKilometers(1) and gives 1.609344.
        @Override
        public double convert(double value, DistanceUnit baseDistanceUnit) {
            return baseDistanceUnit.toKilometers(value);
        }

        @Override
        public double toMiles(double value) {
            // Every conversion between two units goes through meters: multiply by the source
            // unit's meters, then divide by the target's. One kilometer is 1000 / 1609.344 ≈
            // 0.621371 miles.
            return value * METERS_PER_KILOMETER / METERS_PER_MILE;
        }

        @Override
        public double toKilometers(double value) {
            return value;
        }

        @Override
        public double toMeters(double value) {
            return value * METERS_PER_KILOMETER;
        }

        @Override
        public double toNauticalMiles(double value) {
            return value * METERS_PER_KILOMETER / METERS_PER_NAUTICAL_MILE;
        }

        @Override
        public double toFeet(double value) {
            // One kilometer is 1000 / 0.3048 ≈ 3280.84 feet.
            return value * METERS_PER_KILOMETER / METERS_PER_FEET;
        }
    },
    /**
     * Represents meter
     */
    METER {
        @Override
        public double convert(double value, DistanceUnit baseDistanceUnit) {
            return baseDistanceUnit.toMeters(value);
        }

        @Override
        public double toMiles(double value) {
            return value / METERS_PER_MILE;
        }

        @Override
        public double toKilometers(double value) {
            return value / METERS_PER_KILOMETER;
        }

        @Override
        public double toMeters(double value) {
            return value;
        }

        @Override
        public double toNauticalMiles(double value) {
            return value / METERS_PER_NAUTICAL_MILE;
        }

        @Override
        public double toFeet(double value) {
            return value / METERS_PER_FEET;
        }
    },
    /**
     * Represents mile
     */
    MILE {
        @Override
        public double convert(double value, DistanceUnit baseDistanceUnit) {
            // Same direction rule as the other constants: the argument is the source unit and the
            // result is in miles.
            return baseDistanceUnit.toMiles(value);
        }

        @Override
        public double toMiles(double value) {
            return value;
        }

        @Override
        public double toKilometers(double value) {
            return value * METERS_PER_MILE / METERS_PER_KILOMETER;
        }

        @Override
        public double toMeters(double value) {
            return value * METERS_PER_MILE;
        }

        @Override
        public double toNauticalMiles(double value) {
            // One mile is 1609.344 / 1852 ≈ 0.868976 nautical miles.
            return value * METERS_PER_MILE / METERS_PER_NAUTICAL_MILE;
        }

        @Override
        public double toFeet(double value) {
            return value * METERS_PER_MILE / METERS_PER_FEET;
        }
    },
    /**
     * Represents nautical mile
     */
    NAUTICAL_MILE {
        @Override
        public double convert(double value, DistanceUnit baseDistanceUnit) {
            return baseDistanceUnit.toNauticalMiles(value);
        }

        @Override
        public double toMiles(double value) {
            return value * METERS_PER_NAUTICAL_MILE / METERS_PER_MILE;
        }

        @Override
        public double toKilometers(double value) {
            return value * METERS_PER_NAUTICAL_MILE / METERS_PER_KILOMETER;
        }

        @Override
        public double toMeters(double value) {
            return value * METERS_PER_NAUTICAL_MILE;
        }

        @Override
        public double toNauticalMiles(double value) {
            return value;
        }

        @Override
        public double toFeet(double value) {
            return value * METERS_PER_NAUTICAL_MILE / METERS_PER_FEET;
        }
    },
    /**
     * Represents foot
     */
    FEET {
        @Override
        public double convert(double value, DistanceUnit baseDistanceUnit) {
            return baseDistanceUnit.toFeet(value);
        }

        @Override
        public double toMiles(double value) {
            return value * METERS_PER_FEET / METERS_PER_MILE;
        }

        @Override
        public double toKilometers(double value) {
            return value * METERS_PER_FEET / METERS_PER_KILOMETER;
        }

        @Override
        public double toMeters(double value) {
            return value * METERS_PER_FEET;
        }

        @Override
        public double toNauticalMiles(double value) {
            return value * METERS_PER_FEET / METERS_PER_NAUTICAL_MILE;
        }

        @Override
        public double toFeet(double value) {
            return value;
        }
    };

    /**
     * Meters per unit. These are the exact definitions of the international mile, the nautical
     * mile and the foot. Every conversion is built from this table, so changing one value changes
     * every conversion that involves that unit.
     */
    private static final double METERS_PER_MILE = 1609.344;
    private static final double METERS_PER_KILOMETER = 1000;
    private static final double METERS_PER_NAUTICAL_MILE = 1852;
    private static final double METERS_PER_FEET = 0.3048;

    /**
     * Converts a value of measuring unit to {@link DistanceUnit} current unit
     *
     * @param value - in base unit
     * @param baseDistanceUnit unit of the given value
     * @return double - value in current unit
     */
    public abstract double convert(double value, DistanceUnit baseDistanceUnit);

    /**
     * Represent the value in the equivalent value in miles
     *
     * @param value - in current unit
     * @return double - in miles
     */
    public abstract double toMiles(double value);

    /**
     * Represent the value in the equivalent value in kilometers
     *
     * @param value - in current unit
     * @return double - value in kilometers
     */
    public abstract double toKilometers(double value);

    /**
     * Represent the value in the equivalent value in meters
     *
     * @param value - in current unit
     * @return double - value in meters
     */
    public abstract double toMeters(double value);

    /**
     * Represent the value in the equivalent value in nautical miles
     *
     * @param value - in current unit
     * @return double - value in nautical miles
     */
    public abstract double toNauticalMiles(double value);

    /**
     * Represent the value in the equivalent value in feet
     *
     * @param value - in current unit
     * @return double - value in feet
     */
    public abstract double toFeet(double value);
}
