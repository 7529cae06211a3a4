// Stand-in for the Mapbox Maps SDK (not served): an RGBA image held in a data buffer.
package com.mapbox.maps;

import com.mapbox.bindgen.DataRef;

public final class Image {
    private final int width;
    private final int height;
    private final DataRef data;

    public Image(int width, int height, DataRef data) { this.width = width; this.height = height; this.data = data; }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public DataRef getData() { return data; }
}
