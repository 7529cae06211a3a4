package com.weather.mapsdk.enums

/**
 * Enums used for layer type.
 *
 * Raster: represent layers from Raster object.
 * Feature: represent layers from Feature object.
 * Vector: represent vector layers.
 */
public enum class TWCMapSDKLayerType {
    Raster {
        public override fun displayName(): String = "Raster"
    },
    Feature {
        public override fun displayName(): String = "Feature"
    },
    Vector {
        public override fun displayName(): String = "Vector"
    }

    ;

    /**
     * Each constant returns a name identical to its own constant name.
     */
    public abstract fun displayName(): String
}
