package com.galsavio.android.uvp.player.dao;

/**
 * A seek thumbnail: its position in the content (ms) and its image content.
 */
public class Thumbnail {

    private final long position;
    private final Object content;

    public Thumbnail(long position, Object content) {
        this.position = position;
        this.content = content;
    }

    public long getPosition() {
        return position;
    }

    public Object getContent() {
        return content;
    }
}
