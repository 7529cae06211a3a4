// Stand-in for the Mapbox Maps SDK (not served): the screen area of a rendered-feature query.
package com.mapbox.maps;

public final class RenderedQueryGeometry {
    private final ScreenBox screenBox;

    public RenderedQueryGeometry(ScreenBox screenBox) { this.screenBox = screenBox; }

    public ScreenBox getScreenBox() { return screenBox; }
}
