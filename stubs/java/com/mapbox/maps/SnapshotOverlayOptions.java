// Stand-in for the Mapbox Maps SDK (not served): which ornaments a snapshot carries.
package com.mapbox.maps;

public final class SnapshotOverlayOptions {
    private final boolean showLogo;
    private final boolean showAttributes;

    public SnapshotOverlayOptions(boolean showLogo, boolean showAttributes) { this.showLogo = showLogo; this.showAttributes = showAttributes; }

    public boolean getShowLogo() { return showLogo; }
    public boolean getShowAttributes() { return showAttributes; }
}
