// Stand-in for the Mapbox Maps SDK (not served): the kind of a map loading error.
package com.mapbox.maps;

public enum MapLoadingErrorType { STYLE, SPRITE, SOURCE, TILE, GLYPHS }
