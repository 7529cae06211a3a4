// Stand-in for the Mapbox Maps SDK (not served): how much a custom raster source tile is needed.
package com.mapbox.maps;

public enum CustomRasterSourceTileStatus { REQUIRED, OPTIONAL, NOT_NEEDED }
