// Stand-in for the Mapbox Maps SDK (not served): options of a custom geometry (GeoJSON by tile) source.
package com.mapbox.maps;

public final class CustomGeometrySourceOptions {
    public interface FetchTileFunctionCallback {
        void run(CanonicalTileID tileID);
    }

    public interface CancelTileFunctionCallback {
        void run(CanonicalTileID tileID);
    }

    private final FetchTileFunctionCallback fetchTileFunction;
    private final CancelTileFunctionCallback cancelTileFunction;
    private final byte minZoom;
    private final byte maxZoom;
    /**
     * The SDK groups tile size with tolerance, buffer, clip and wrap in a TileOptions object set
     * through tileOptions; this stub keeps a bare tileSize field and setter instead.
     */
    private final short tileSize;

    CustomGeometrySourceOptions(FetchTileFunctionCallback fetch, CancelTileFunctionCallback cancel, byte minZoom, byte maxZoom, short tileSize) {
        this.fetchTileFunction = fetch;
        this.cancelTileFunction = cancel;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
    }

    public FetchTileFunctionCallback getFetchTileFunction() { return fetchTileFunction; }
    public CancelTileFunctionCallback getCancelTileFunction() { return cancelTileFunction; }
    public byte getMinZoom() { return minZoom; }
    public byte getMaxZoom() { return maxZoom; }
    public short getTileSize() { return tileSize; }

    public static final class Builder {
        private FetchTileFunctionCallback fetchTileFunction;
        private CancelTileFunctionCallback cancelTileFunction;
        private byte minZoom = 0;
        private byte maxZoom = 18;
        private short tileSize = 512;

        public Builder fetchTileFunction(FetchTileFunctionCallback callback) { this.fetchTileFunction = callback; return this; }
        public Builder cancelTileFunction(CancelTileFunctionCallback callback) { this.cancelTileFunction = callback; return this; }
        public Builder minZoom(byte minZoom) { this.minZoom = minZoom; return this; }
        public Builder maxZoom(byte maxZoom) { this.maxZoom = maxZoom; return this; }
        public Builder tileSize(short tileSize) { this.tileSize = tileSize; return this; }
        public CustomGeometrySourceOptions build() {
            return new CustomGeometrySourceOptions(fetchTileFunction, cancelTileFunction, minZoom, maxZoom, tileSize);
        }
    }
}
