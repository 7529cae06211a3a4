// Stand-in for the Mapbox Maps SDK (not served): a tile id (zoom, x, y).
package com.mapbox.maps;

import java.util.Objects;

public final class CanonicalTileID {
    private final byte z;
    private final int x;
    private final int y;

    public CanonicalTileID(byte z, int x, int y) {
        this.z = z;
        this.x = x;
        this.y = y;
    }

    public byte getZ() { return z; }
    public int getX() { return x; }
    public int getY() { return y; }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CanonicalTileID)) return false;
        CanonicalTileID that = (CanonicalTileID) o;
        return z == that.z && x == that.x && y == that.y;
    }
    @Override public int hashCode() { return Objects.hash(z, x, y); }
    @Override public String toString() { return "[z: " + z + ", x: " + x + ", y: " + y + "]"; }
}
