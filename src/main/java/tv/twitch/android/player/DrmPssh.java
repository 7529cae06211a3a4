/*
 * Parses a PSSH box from a ByteBuffer into its system ID, key IDs and data. The constructor reads
 * the big-endian fields in box order and stops at the first failed check, keeping whatever it
 * parsed up to that point. equals and hashCode compare those fields.
 */
package tv.twitch.android.player;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

class DrmPssh {

    /**
     * The box type read as one big-endian int of the four ASCII bytes, compared against the parsed
     * type field.
     */
    private static final int PSSH = Charset.forName("UTF-8").encode("pssh").getInt();
    private UUID systemId;
    private List<byte[]> keyIds = new ArrayList<>();
    private byte[] data = new byte[0];

    /**
     * a protection system specific generic structure that can be used by DRM engines
     * to store DRM data and metadata.
     */
    @SuppressWarnings("unused")
    DrmPssh(final ByteBuffer pssh) {
        // duplicate leaves the caller's buffer position unchanged; the byte order is forced
        // because box fields are big-endian.
        ByteBuffer buf = pssh.duplicate().order(ByteOrder.BIG_ENDIAN);
        byte[] uuidBytes = new byte[16];
        // 28 bytes covers size, type, version/flags and the 16-byte system ID.
        if (buf.remaining() < 28) {
            return; // invalid PSSH
        }
        int length = buf.getInt();
        int fourCC = buf.getInt();
        // After the 8 header bytes, the rest of the declared size must still be available.
        if (fourCC != PSSH || buf.remaining() < length - 8) {
            return;
        }
        int versionTmp = buf.getInt();
        // The top byte is the version and the low 24 bits are flags, e.g. 0x01000000 gives version
        // 1.
        int version = versionTmp >> 24;
        buf.get(uuidBytes);
        systemId = getUUID(ByteBuffer.wrap(uuidBytes));
        if (version > 0) {
            if (buf.remaining() < 4) {
                return;
            }
            int numKeyIds = buf.getInt();
            // Capping the count at remaining/16 ensures each 16-byte key ID can be read.
            if (numKeyIds < 0 || numKeyIds > buf.remaining() / 16) {
                return;
            }
            for (int i = 0; i < numKeyIds; ++i) {
                byte[] keyId = new byte[16];
                buf.get(keyId);
                keyIds.add(keyId);
            }
        }
        if (buf.remaining() < 4) {
            return;
        }
        int dataInt = buf.getInt();
        if (dataInt > buf.remaining()) {
            return;
        }
        if (dataInt > 0) {
            data = new byte[dataInt];
            buf.get(data, 0, data.length);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof DrmPssh) {
            DrmPssh other = (DrmPssh) obj;
            // key IDs are byte arrays, so compare their contents rather than references
            return systemId != null && systemId.equals(other.systemId) &&
                    Arrays.deepEquals(keyIds.toArray(), other.keyIds.toArray()) && Arrays.equals(data, other.data);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses data when present, else key IDs; objects equal under equals share both, so their
        // hashes match.
        if (data.length > 0) {
            return Arrays.hashCode(data);
        } else {
            return Arrays.deepHashCode(keyIds.toArray());
        }
    }

    private static UUID getUUID(final ByteBuffer buf) {
        long msb = buf.getLong();
        long lsb = buf.getLong();
        return new UUID(msb, lsb);
    }

    @SuppressWarnings("unused")
    public UUID getSystemId() {
        return systemId;
    }

    @SuppressWarnings("unused")
    public List<byte[]> getKeyIds() {
        return keyIds;
    }

    public byte[] getData() {
        return data;
    }
}
