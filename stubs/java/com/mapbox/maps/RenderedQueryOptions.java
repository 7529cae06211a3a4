// Stand-in for the Mapbox Maps SDK (not served): which layers a rendered-feature query looks at.
package com.mapbox.maps;

import java.util.List;

public final class RenderedQueryOptions {
    private final List<String> layerIds;
    private final Object filter;

    public RenderedQueryOptions(List<String> layerIds, Object filter) {
        this.layerIds = layerIds;
        this.filter = filter;
    }

    public List<String> getLayerIds() { return layerIds; }
    public Object getFilter() { return filter; }
}
