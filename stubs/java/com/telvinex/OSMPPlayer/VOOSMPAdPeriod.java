// Stand-in for the VisualOn OSMP player SDK's VOOSMPAdPeriod (the player engine is not served by the
// registry): one period of a stream's playback info, content (type 0) or ad (type 1), times in ms.
package com.telvinex.OSMPPlayer;

public class VOOSMPAdPeriod {

    private final int id;
    private final int periodType;
    private final long startTime;
    private final long endTime;
    private String periodID = "";
    private String periodTitle = "";
    private String periodURL;
    private String videoGuid;
    private String seriesTitle = "";
    private boolean episode;
    private VOOSMPType.VO_OSMP_AD_STREAM_TYPE streamType = VOOSMPType.VO_OSMP_AD_STREAM_TYPE.VO_ADS_STREAM_TYPE_VOD;

    public VOOSMPAdPeriod(int id, int periodType, long startTime, long endTime) {
        this.id = id;
        this.periodType = periodType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getID() {
        return id;
    }

    public int getPeriodType() {
        return periodType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPeriodID() {
        return periodID;
    }

    public void setPeriodID(String periodID) {
        this.periodID = periodID;
    }

    public String getPeriodTitle() {
        return periodTitle;
    }

    public void setPeriodTitle(String periodTitle) {
        this.periodTitle = periodTitle;
    }

    public String getPeriodURL() {
        return periodURL;
    }

    public void setPeriodURL(String periodURL) {
        this.periodURL = periodURL;
    }

    public String getVideoGuid() {
        return videoGuid;
    }

    public void setVideoGuid(String videoGuid) {
        this.videoGuid = videoGuid;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public boolean isEpisode() {
        return episode;
    }

    public void setEpisode(boolean episode) {
        this.episode = episode;
    }

    public VOOSMPType.VO_OSMP_AD_STREAM_TYPE getStreamType() {
        return streamType;
    }

    public void setStreamType(VOOSMPType.VO_OSMP_AD_STREAM_TYPE streamType) {
        this.streamType = streamType;
    }
}
