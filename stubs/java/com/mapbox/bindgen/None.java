// Stand-in for the Mapbox bindgen runtime (not served): the empty result value.
package com.mapbox.bindgen;

public final class None {
    private static final None INSTANCE = new None();

    private None() {
    }

    public static None getInstance() { return INSTANCE; }
}
