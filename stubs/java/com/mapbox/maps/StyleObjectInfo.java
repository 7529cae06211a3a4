// Stand-in for the Mapbox Maps SDK (not served): id and type of a style layer or source.
package com.mapbox.maps;

public final class StyleObjectInfo {
    private final String id;
    private final String type;

    public StyleObjectInfo(String id, String type) { this.id = id; this.type = type; }

    public String getId() { return id; }
    public String getType() { return type; }
}
