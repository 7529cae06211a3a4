// Stand-in for the Mapbox Maps SDK (not served): the camera of the frame a custom layer renders.
package com.mapbox.maps;

import java.util.List;

public final class CustomLayerRenderParameters {
    private final double width;
    private final double height;
    private final double latitude;
    private final double longitude;
    private final double zoom;
    private final double bearing;
    private final double pitch;
    private final double fieldOfView;
    private final List<Double> projectionMatrix;
    private final CustomLayerProjection projection;
    private final List<CanonicalTileID> renderToTilesIDs;

    public CustomLayerRenderParameters(double width, double height, double latitude, double longitude, double zoom,
            double bearing, double pitch, double fieldOfView, List<Double> projectionMatrix,
            CustomLayerProjection projection, List<CanonicalTileID> renderToTilesIDs) {
        this.width = width;
        this.height = height;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
        this.bearing = bearing;
        this.pitch = pitch;
        this.fieldOfView = fieldOfView;
        this.projectionMatrix = projectionMatrix;
        this.projection = projection;
        this.renderToTilesIDs = renderToTilesIDs;
    }

    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getZoom() { return zoom; }
    public double getBearing() { return bearing; }
    public double getPitch() { return pitch; }
    public double getFieldOfView() { return fieldOfView; }
    public List<Double> getProjectionMatrix() { return projectionMatrix; }
    public CustomLayerProjection getProjection() { return projection; }
    public List<CanonicalTileID> getRenderToTilesIDs() { return renderToTilesIDs; }
}
