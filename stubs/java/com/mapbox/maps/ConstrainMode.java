// Stand-in for the Mapbox Maps SDK (not served): how the camera is kept inside the world.
package com.mapbox.maps;

public enum ConstrainMode { NONE, HEIGHT_ONLY, WIDTH_AND_HEIGHT }
