/*
 * Mutable description of one ad: its id, title, click-through, start and end times, an optional
 * explicit duration, pod index and position, numbering within the ad count, pod type, played and
 * skip state, and lists of urls and tracking beacons. Callers fill it through setters. getDuration
 * derives a length from the times when no duration was set. The two lists are created once and
 * handed out live for callers to fill.
 */
package com.galsavio.android.uvp.player.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad of the content: where it sits (start/end time in ms, pod and its position in the pod),
 * what it shows and where it tracks to.
 */
public class VideoAd {

    private String adId;
    private String title;
    private String clickThrough;
    private long startTime;
    private long endTime;
    /**
     * Zero or less counts as not set, and getDuration then falls back to the time span.
     */
    private long duration;
    private int pod;
    private int podPos;
    private int number;
    private int totalAds;
    private int adPodType;
    private boolean played;
    private boolean skippable;
    private long skipOffset;
    /**
     * Final and created here, so getAdUrls and getTracking never return null and no setter
     * replaces them; callers add to the returned lists.
     */
    private final List<String> adUrls = new ArrayList<>();
    private final List<VideoAdTracking> tracking = new ArrayList<>();

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        // Uses the explicit duration when positive, else end minus start clamped at zero; e.g.
        // duration 0, start 5000 and end 20000 give 15000, while start 20000 and end 5000 give 0.
        return duration > 0 ? duration : Math.max(0, endTime - startTime);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPod() {
        return pod;
    }

    public void setPod(int pod) {
        this.pod = pod;
    }

    public int getPodPos() {
        return podPos;
    }

    public void setPodPos(int podPos) {
        this.podPos = podPos;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTotalAds() {
        return totalAds;
    }

    public void setTotalAds(int totalAds) {
        this.totalAds = totalAds;
    }

    /** 101 preroll, 102 midroll, 103 postroll. */
    public int getAdPodType() {
        return adPodType;
    }

    public void setAdPodType(int adPodType) {
        this.adPodType = adPodType;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public long getSkipOffset() {
        return skipOffset;
    }

    public void setSkipOffset(long skipOffset) {
        this.skipOffset = skipOffset;
    }

    public List<String> getAdUrls() {
        return adUrls;
    }

    public List<VideoAdTracking> getTracking() {
        return tracking;
    }

    @Override
    public String toString() {
        // Prints only the id, pod/pod position and start..end; title, duration and skip state are
        // left out.
        return "VideoAd[" + adId + ", pod=" + pod + "/" + podPos + ", " + startTime + ".." + endTime + "]";
    }
}
