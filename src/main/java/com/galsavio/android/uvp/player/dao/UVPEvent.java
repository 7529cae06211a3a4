package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

/**
 * An event of a player: a type (1 ad slot, 2 content, 4 progress, 6 buffering, 7 state,
 * 8 closed caption, 9 error, 10 done, 18 base player, ...), a sub type and an optional value.
 * Values can only be set by the SDK (internal key tag).
 */
public class UVPEvent {

    /** A value computed when it is read. */
    public interface Data {
        Object value();
    }

    private final String playerId;
    private final int type;
    private final int subType;
    private Object value;
    private Data data;
    private final long timestamp = System.currentTimeMillis();

    public UVPEvent(String playerId, int type) {
        this(playerId, type, 0);
    }

    public UVPEvent(String playerId, int type, int subType) {
        this.playerId = playerId;
        this.type = type;
        this.subType = subType;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private com.galsavio.android.uvp.player.core.VideoPlayer.VideoData snapshot;

    /** The video data of the player when the event was sent. */
    public com.galsavio.android.uvp.player.core.VideoPlayer.VideoData getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String key, com.galsavio.android.uvp.player.core.VideoPlayer.VideoData snapshot) {
        if (Util.getInternalMethodKeyTag().equals(key)) {
            this.snapshot = snapshot;
        }
    }

    public Object getValue() {
        if (value == null && data != null) {
            return data.value();
        }
        return value;
    }

    public void setValue(String key, Object value) {
        if (Util.getInternalMethodKeyTag().equals(key)) {
            this.value = value;
        }
    }

    public Data getData() {
        if (data == null && value != null) {
            final Object v = value;
            return () -> v;
        }
        return data;
    }

    public void setData(String key, Data data) {
        if (Util.getInternalMethodKeyTag().equals(key)) {
            this.data = data;
        }
    }

    public UVPError getError() {
        Object v = getValue();
        return (v instanceof UVPError) ? (UVPError) v : null;
    }

    @Override
    public String toString() {
        return "E[" + playerId + "] type=" + type + ", subType=" + subType + (value != null ? ", value=" + value : "");
    }
}
