// Stand-in for the VisualOn OSMP player SDK's VOOSMPAdInfo (the player engine is not served by the
// registry): the playback info of an opened stream, its periods in play order.
package com.telvinex.OSMPPlayer;

import java.util.ArrayList;

public class VOOSMPAdInfo {

    private final ArrayList<VOOSMPAdPeriod> periodList;
    private final String streamUrl;
    private final VOOSMPAdOpenParam openParam;

    public VOOSMPAdInfo(ArrayList<VOOSMPAdPeriod> periodList, String streamUrl, VOOSMPAdOpenParam openParam) {
        this.periodList = periodList;
        this.streamUrl = streamUrl;
        this.openParam = openParam;
    }

    public ArrayList<VOOSMPAdPeriod> getPeriodList() {
        return periodList;
    }

    public int getCount() {
        return periodList != null ? periodList.size() : 0;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public VOOSMPAdOpenParam getOpenParam() {
        return openParam;
    }
}
