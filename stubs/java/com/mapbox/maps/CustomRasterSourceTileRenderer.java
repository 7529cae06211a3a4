// Stand-in for the Mapbox Maps SDK (not served): a custom raster source whose tiles are drawn by the client.
package com.mapbox.maps;

public interface CustomRasterSourceTileRenderer {
    void initialize();

    void deinitialize();

    void contextLost();

    void prerender(CustomLayerRenderParameters parameters);

    boolean isTileRenderable(CanonicalTileID tileID, CustomRasterSourceTileStatus status);

    void renderTile(CanonicalTileID tileID, CustomLayerRenderParameters parameters);
}
