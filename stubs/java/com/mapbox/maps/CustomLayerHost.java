// Stand-in for the Mapbox Maps SDK (not served): the callbacks of a custom (GL) style layer.
package com.mapbox.maps;

public interface CustomLayerHost {
    void initialize();

    default CustomLayerRenderConfiguration prerender(CustomLayerRenderParameters parameters) {
        return new CustomLayerRenderConfiguration.Builder().build();
    }

    void render(CustomLayerRenderParameters parameters);

    default void renderToTile(CanonicalTileID tileID) {
    }

    void contextLost();

    void deinitialize();
}
