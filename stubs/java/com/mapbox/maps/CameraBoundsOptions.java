// Stand-in for the Mapbox Maps SDK (not served): limits for the camera; unset fields keep their value.
package com.mapbox.maps;

public final class CameraBoundsOptions {
    private final CoordinateBounds bounds;
    private final Double minZoom;
    private final Double maxZoom;
    private final Double minPitch;
    private final Double maxPitch;

    CameraBoundsOptions(CoordinateBounds bounds, Double minZoom, Double maxZoom, Double minPitch, Double maxPitch) {
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.minPitch = minPitch;
        this.maxPitch = maxPitch;
    }

    public CoordinateBounds getBounds() { return bounds; }
    public Double getMinZoom() { return minZoom; }
    public Double getMaxZoom() { return maxZoom; }
    public Double getMinPitch() { return minPitch; }
    public Double getMaxPitch() { return maxPitch; }

    public static final class Builder {
        private CoordinateBounds bounds;
        private Double minZoom;
        private Double maxZoom;
        private Double minPitch;
        private Double maxPitch;

        public Builder bounds(CoordinateBounds bounds) { this.bounds = bounds; return this; }
        public Builder minZoom(Double minZoom) { this.minZoom = minZoom; return this; }
        public Builder maxZoom(Double maxZoom) { this.maxZoom = maxZoom; return this; }
        public Builder minPitch(Double minPitch) { this.minPitch = minPitch; return this; }
        public Builder maxPitch(Double maxPitch) { this.maxPitch = maxPitch; return this; }
        public CameraBoundsOptions build() { return new CameraBoundsOptions(bounds, minZoom, maxZoom, minPitch, maxPitch); }
    }
}
