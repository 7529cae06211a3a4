// Stand-in for the Mapbox Maps SDK (not served): a map loading error event.
package com.mapbox.maps;

public final class MapLoadingError {
    private final MapLoadingErrorType type;
    private final String message;

    public MapLoadingError(MapLoadingErrorType type, String message) { this.type = type; this.message = message; }

    public MapLoadingErrorType getType() { return type; }
    public String getMessage() { return message; }
}
