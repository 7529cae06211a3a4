// Stand-in for the Mapbox Maps SDK (not served): engine options of a map.
package com.mapbox.maps;

/**
 * The SDK's MapOptions also carries context, viewport and orientation modes, a size and glyph
 * settings; this stub keeps only three fields.
 */
public final class MapOptions {
    private final ConstrainMode constrainMode;
    private final Boolean crossSourceCollisions;
    private final float pixelRatio;

    MapOptions(ConstrainMode constrainMode, Boolean crossSourceCollisions, float pixelRatio) {
        this.constrainMode = constrainMode;
        this.crossSourceCollisions = crossSourceCollisions;
        this.pixelRatio = pixelRatio;
    }

    public ConstrainMode getConstrainMode() { return constrainMode; }
    public Boolean getCrossSourceCollisions() { return crossSourceCollisions; }
    public float getPixelRatio() { return pixelRatio; }

    public Builder toBuilder() {
        return new Builder().constrainMode(constrainMode).crossSourceCollisions(crossSourceCollisions).pixelRatio(pixelRatio);
    }

    public static final class Builder {
        private ConstrainMode constrainMode = ConstrainMode.HEIGHT_ONLY;
        private Boolean crossSourceCollisions = true;
        private float pixelRatio = 1f;

        public Builder constrainMode(ConstrainMode mode) { this.constrainMode = mode; return this; }
        public Builder crossSourceCollisions(Boolean value) { this.crossSourceCollisions = value; return this; }
        public Builder pixelRatio(float ratio) { this.pixelRatio = ratio; return this; }
        public MapOptions build() { return new MapOptions(constrainMode, crossSourceCollisions, pixelRatio); }
    }
}
