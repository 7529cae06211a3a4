package com.weather.pangea.source.radar

/**
 * The provided radar products that can be fetched from the API.
 * Some require that the radar is dual polarization.
 */
public enum class RadarProduct(internal val sunName: String) {
    /**
     * The reflectivity product.
     */
    REFLECTIVITY("reflectivity"),

    /**
     * The velocity product.
     */
    VELOCITY("velocity"),

    /**
     * The spectrum width product.
     */
    SPECTRUM_WIDTH("sw"),

    /**
     * The correlation coefficient product.
     * Requires the radar to be dual polarization.
     */
    CORRELATION_COEFFICIENT("cc"),

    /**
     * The differential reflectivity product.
     * Requires the radar to be dual polarization.
     */
    DIFFERENTIAL_REFLECTIVITY("zdr")
}
