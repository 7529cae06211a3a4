package com.zalravio.android.avia.player.dao.ad;

/**
 * An ad break. Start time and duration are in ms; a start time of -1 means the end of content
 * (post-roll) or an unscheduled live break. Index and ad count stay null until known.
 */
public class AviaAdPod {
    private AviaAdPodType type;
    private long startTime;
    private long duration;
    private boolean watched;
    private Integer index;
    private Integer adCount;
    private final boolean clientSide;

    public AviaAdPod(AviaAdPodType type, long startTime, long duration, boolean watched, Integer index, Integer adCount, boolean clientSide) {
        this.type = type;
        this.startTime = startTime;
        this.duration = duration;
        this.watched = watched;
        this.index = index;
        this.adCount = adCount;
        this.clientSide = clientSide;
    }

    public AviaAdPodType getType() {
        return type;
    }

    public void setType(AviaAdPodType type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean getWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getAdCount() {
        return adCount;
    }

    public void setAdCount(Integer adCount) {
        this.adCount = adCount;
    }

    /**
     * True for pods played by the client (IMA), false for pods stitched into the stream (DAI).
     */
    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public String toString() {
        return "AviaAdPod{" +
                "type=" + type +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", watched=" + watched +
                ", index=" + index +
                ", adCount=" + adCount +
                ", clientSide=" + clientSide +
                '}';
    }
}
