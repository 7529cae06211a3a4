// Stand-in for the VisualOn OSMP player SDK's VOOSMPAdInformation (the player engine is not served by the
// registry): content details passed with an ad-enabled open.
package com.telvinex.OSMPPlayer;

public class VOOSMPAdInformation {

    private String strContentTitle;
    private String strSeriesTitle;
    private String strChannelname;

    public void setStrContentTitle(String title) {
        strContentTitle = title;
    }

    public String getStrContentTitle() {
        return strContentTitle;
    }

    public void setStrSeriesTitle(String title) {
        strSeriesTitle = title;
    }

    public String getStrSeriesTitle() {
        return strSeriesTitle;
    }

    public void setStrChannelname(String name) {
        strChannelname = name;
    }

    public String getStrChannelname() {
        return strChannelname;
    }
}
