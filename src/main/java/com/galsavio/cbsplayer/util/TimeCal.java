/*
 * Measures elapsed wall-clock milliseconds between successive printTime calls using static state.
 * The first call only records a start time, and while m_bEnable is false each call returns
 * immediately.
 */
package com.galsavio.cbsplayer.util;

public class TimeCal {
	private static final String TAG = "TimeCal";
	private static boolean m_bEnable = false;
	private static boolean m_bStart = false;
	private static long m_lLastTime = 0;
	
	public static void printTime(String strTitle) {
		if (!m_bEnable)
		    return;		
		
		long lCurTime = System.currentTimeMillis();
		
		long lDiffTime = 0;
		
		if (!m_bStart) {
			m_bStart = true;
			m_lLastTime = lCurTime;
		} else {
			lDiffTime = lCurTime - m_lLastTime;
		}

		m_lLastTime = lCurTime;
	}
}
