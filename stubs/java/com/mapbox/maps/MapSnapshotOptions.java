// Stand-in for the Mapbox Maps SDK (not served): size and pixel ratio of a snapshot.
package com.mapbox.maps;

public final class MapSnapshotOptions {
    private final Size size;
    private final float pixelRatio;

    MapSnapshotOptions(Size size, float pixelRatio) { this.size = size; this.pixelRatio = pixelRatio; }

    public Size getSize() { return size; }
    public float getPixelRatio() { return pixelRatio; }

    public static final class Builder {
        private Size size = new Size(512f, 512f);
        private float pixelRatio = 1f;

        public Builder size(Size size) { this.size = size; return this; }
        public Builder pixelRatio(float pixelRatio) { this.pixelRatio = pixelRatio; return this; }
        public MapSnapshotOptions build() { return new MapSnapshotOptions(size, pixelRatio); }
    }
}
