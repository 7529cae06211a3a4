// Stand-in for the Mapbox Maps SDK (not served): options of a custom raster source.
package com.mapbox.maps;

public final class CustomRasterSourceOptions {
    private final CustomRasterSourceClient clientCallback;
    private final byte minZoom;
    private final byte maxZoom;
    private final short tileSize;

    CustomRasterSourceOptions(CustomRasterSourceClient clientCallback, byte minZoom, byte maxZoom, short tileSize) {
        this.clientCallback = clientCallback;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
    }

    public CustomRasterSourceClient getClientCallback() { return clientCallback; }
    public byte getMinZoom() { return minZoom; }
    public byte getMaxZoom() { return maxZoom; }
    public short getTileSize() { return tileSize; }

    public static final class Builder {
        private CustomRasterSourceClient clientCallback;
        private byte minZoom = 0;
        private byte maxZoom = 22;
        private short tileSize = 512;

        public Builder clientCallback(CustomRasterSourceClient client) { this.clientCallback = client; return this; }
        public Builder minZoom(byte minZoom) { this.minZoom = minZoom; return this; }
        public Builder maxZoom(byte maxZoom) { this.maxZoom = maxZoom; return this; }
        public Builder tileSize(short tileSize) { this.tileSize = tileSize; return this; }
        public CustomRasterSourceOptions build() { return new CustomRasterSourceOptions(clientCallback, minZoom, maxZoom, tileSize); }
    }
}
