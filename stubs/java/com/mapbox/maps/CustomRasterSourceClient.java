// Stand-in for the Mapbox Maps SDK (not served): the client of a custom raster source, told when tiles are needed.
package com.mapbox.maps;

public final class CustomRasterSourceClient {
    public interface TileStatusChangedCallback {
        void onTileStatusChanged(CanonicalTileID tileID, CustomRasterSourceTileStatus status);
    }

    private final TileStatusChangedCallback statusCallback;
    private final CustomRasterSourceTileRenderer renderer;

    private CustomRasterSourceClient(TileStatusChangedCallback statusCallback, CustomRasterSourceTileRenderer renderer) {
        this.statusCallback = statusCallback;
        this.renderer = renderer;
    }

    public static CustomRasterSourceClient fromCustomRasterSourceTileStatusChangedCallback(TileStatusChangedCallback callback) {
        return new CustomRasterSourceClient(callback, null);
    }

    public static CustomRasterSourceClient fromCustomRasterSourceTileRenderer(CustomRasterSourceTileRenderer renderer) {
        return new CustomRasterSourceClient(null, renderer);
    }

    public TileStatusChangedCallback getStatusCallback() { return statusCallback; }
    public CustomRasterSourceTileRenderer getRenderer() { return renderer; }
}
