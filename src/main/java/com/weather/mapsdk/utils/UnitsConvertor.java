package com.weather.mapsdk.utils;

/**
 * Helper class that handles conversion between different units used by data API
 */
public class UnitsConvertor {
    private static final float MPH_TO_KPH_FACTOR = 1.609344F;
    private static final float METERS_TO_KM_FACTOR = 0.001F;
    private static final float METERS_TO_NMI_FACTOR = 0.0005399568F;

    /**
     * Converts miles to meters
     *
     * @param miles value in miles
     * @return value in meters
     */
    public static int convertMilesToMeters(float miles) {
        // Computed in float and rounded to whole meters: 1 mile gives 1609.344, which rounds to
        // 1609.
        return Math.round((miles * MPH_TO_KPH_FACTOR  / METERS_TO_KM_FACTOR ));
    }

    /**
     * Convert miles to KM value
     *
     * @param miles value in miles to be converted to km
     * @return km (kilometer) value
     */
    public static int convertMilesToKM(float miles){
        return Math.round((miles * MPH_TO_KPH_FACTOR));
    }

    /**
     * Converts NMI to KM value
     *
     * @param nmi NMI (nautical miles) value
     * @return km value/(kilometers)
     */
    public static int convertNMIToKM(float nmi){
        // Goes through meters: 1 nmi is about 1852 m, or 1.852 km, which rounds to 2. Fractions of
        // a kilometer are lost.
        return Math.round((nmi / METERS_TO_NMI_FACTOR * METERS_TO_KM_FACTOR));
    }

    /**
     * Converts from Kilometers to Meters
     *
     * @param km (kilometers) value
     * @return meters value
     */
    public static int convertKMToMeters(float km){
        return Math.round((km / METERS_TO_KM_FACTOR));
    }
}
