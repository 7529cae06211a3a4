// Stand-in for the Mapbox Maps SDK (not served): what a custom layer asks of the next frame.
package com.mapbox.maps;

public final class CustomLayerRenderConfiguration {
    private final boolean isRenderToTileSupported;
    private final boolean shouldRerenderTiles;

    CustomLayerRenderConfiguration(boolean isRenderToTileSupported, boolean shouldRerenderTiles) {
        this.isRenderToTileSupported = isRenderToTileSupported;
        this.shouldRerenderTiles = shouldRerenderTiles;
    }

    public boolean isRenderToTileSupported() { return isRenderToTileSupported; }
    public boolean getShouldRerenderTiles() { return shouldRerenderTiles; }

    public static final class Builder {
        private boolean isRenderToTileSupported;
        private boolean shouldRerenderTiles;

        public Builder isRenderToTileSupported(boolean value) { this.isRenderToTileSupported = value; return this; }
        public Builder shouldRerenderTiles(boolean value) { this.shouldRerenderTiles = value; return this; }
        public CustomLayerRenderConfiguration build() { return new CustomLayerRenderConfiguration(isRenderToTileSupported, shouldRerenderTiles); }
    }
}
