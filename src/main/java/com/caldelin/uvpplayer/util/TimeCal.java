/*
 * Records the wall-clock time of each printTime call while m_bEnable is true. The first enabled
 * call only marks the start, and later calls take the gap from the previous call's time.
 */
package com.caldelin.uvpplayer.util;

public class TimeCal {
    private static final String TAG = TimeCal.class.getSimpleName();
    private static boolean m_bEnable;
    private static boolean m_bStart = false;
    private static long m_lLastTime = 0;
    public static void printTime(String point) {
        if (!m_bEnable)
            return;
        long lTemp = System.currentTimeMillis();
        if (!m_bStart) {
            m_bStart = true;
        } else {
            long lDiff = lTemp - m_lLastTime;
        }
        m_lLastTime = lTemp;
    }
}
