// Stand-in for the Mapbox Maps SDK (not served): a rendered feature found by a query, with its layers.
package com.mapbox.maps;

import java.util.List;

public final class QueriedRenderedFeature {
    private final QueriedFeature queriedFeature;
    private final List<String> layers;

    public QueriedRenderedFeature(QueriedFeature queriedFeature, List<String> layers) {
        this.queriedFeature = queriedFeature;
        this.layers = layers;
    }

    public QueriedFeature getQueriedFeature() { return queriedFeature; }
    public List<String> getLayers() { return layers; }
}
