package com.galsavio.android.uvp.player.dao;

/**
 * A tracking beacon of an ad: the event it fires on, its url and whether it was sent.
 */
public class VideoAdTracking {

    private final String event;
    private final String url;
    private long offset;
    private boolean sent;

    public VideoAdTracking(String event, String url) {
        this.event = event;
        this.url = url;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
