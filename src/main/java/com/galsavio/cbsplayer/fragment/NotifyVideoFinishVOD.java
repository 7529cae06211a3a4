/*
 * Callback the VOD fragment registers with the player; it receives the event id, two integer
 * parameters and an object.
 */
package com.galsavio.cbsplayer.fragment;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;

public interface NotifyVideoFinishVOD {
	VOOSMPType.VO_OSMP_RETURN_CODE onVoEventNotifyVOD(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1,
                                                    int nParam2, Object obj);
}
