// Stand-in for the VisualOn OSMP player SDK's VOOSMPTrackingEvent (the player engine is not served by the
// registry): one tracking event the engine hands to the ad-tracking API.
package com.telvinex.OSMPPlayer;

public class VOOSMPTrackingEvent {

    private final VOOSMPType.VO_OSMP_ADS_TRACKING_EVENT_TYPE eventType;
    private final int periodID;
    private final long playingTime;
    private final String[] eventText;

    public VOOSMPTrackingEvent(VOOSMPType.VO_OSMP_ADS_TRACKING_EVENT_TYPE eventType, int periodID, long playingTime,
                               String... eventText) {
        this.eventType = eventType;
        this.periodID = periodID;
        this.playingTime = playingTime;
        this.eventText = eventText;
    }

    public VOOSMPType.VO_OSMP_ADS_TRACKING_EVENT_TYPE getEventType() {
        return eventType;
    }

    public int getPeriodID() {
        return periodID;
    }

    public long getPlayingTime() {
        return playingTime;
    }

    public String[] getEventText() {
        return eventText;
    }
}
