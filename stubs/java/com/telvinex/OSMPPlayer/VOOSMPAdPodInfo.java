// Stand-in for the VisualOn OSMP player SDK's VOOSMPAdPodInfo (the player engine is not served by the
// registry): where the ad being played stands in its pod.
package com.telvinex.OSMPPlayer;

public class VOOSMPAdPodInfo {

    public enum AD_POSITION_TYPE {
        AD_PRE, AD_MID, AD_POS
    }

    public AD_POSITION_TYPE mPosType;
    public boolean mIsFirst;
    public boolean mIsEnd;
    public int mCount;

    public VOOSMPAdPodInfo(AD_POSITION_TYPE posType, boolean isFirst, boolean isEnd, int count) {
        mPosType = posType;
        mIsFirst = isFirst;
        mIsEnd = isEnd;
        mCount = count;
    }
}
