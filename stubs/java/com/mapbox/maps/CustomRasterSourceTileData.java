// Stand-in for the Mapbox Maps SDK (not served): the image given to one tile of a custom raster source (null clears it).
package com.mapbox.maps;

public final class CustomRasterSourceTileData {
    private final CanonicalTileID tileId;
    private final Image image;

    public CustomRasterSourceTileData(CanonicalTileID tileId, Image image) { this.tileId = tileId; this.image = image; }

    public CanonicalTileID getTileId() { return tileId; }
    public Image getImage() { return image; }
}
