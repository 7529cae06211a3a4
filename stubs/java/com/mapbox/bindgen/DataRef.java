// Stand-in for the Mapbox bindgen runtime (not served): a reference to a direct byte buffer.
package com.mapbox.bindgen;

import java.nio.ByteBuffer;

public final class DataRef {
    private final ByteBuffer buffer;

    public DataRef(ByteBuffer buffer) { this.buffer = buffer; }

    public ByteBuffer getBuffer() { return buffer; }

    public static DataRef allocateNative(int size) { return new DataRef(ByteBuffer.allocateDirect(size)); }
}
