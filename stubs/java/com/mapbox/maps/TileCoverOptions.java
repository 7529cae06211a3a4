// Stand-in for the Mapbox Maps SDK (not served): options of a tile cover query.
package com.mapbox.maps;

public final class TileCoverOptions {
    private final Short tileSize;
    private final Byte minZoom;
    private final Byte maxZoom;
    private final Boolean roundZoom;

    TileCoverOptions(Short tileSize, Byte minZoom, Byte maxZoom, Boolean roundZoom) {
        this.tileSize = tileSize;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.roundZoom = roundZoom;
    }

    public Short getTileSize() { return tileSize; }
    public Byte getMinZoom() { return minZoom; }
    public Byte getMaxZoom() { return maxZoom; }
    public Boolean getRoundZoom() { return roundZoom; }

    public static final class Builder {
        private Short tileSize;
        private Byte minZoom;
        private Byte maxZoom;
        private Boolean roundZoom;

        public Builder tileSize(Short tileSize) { this.tileSize = tileSize; return this; }
        public Builder minZoom(Byte minZoom) { this.minZoom = minZoom; return this; }
        public Builder maxZoom(Byte maxZoom) { this.maxZoom = maxZoom; return this; }
        public Builder roundZoom(Boolean roundZoom) { this.roundZoom = roundZoom; return this; }
        public TileCoverOptions build() { return new TileCoverOptions(tileSize, minZoom, maxZoom, roundZoom); }
    }
}
