package com.galsavio.cbsplayer.fragment;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Callback for player events during DVR and live playback.
 */
public interface NotifyVideoFinishDVRandLIve {
	/**
	 * Receives every player event id, its two integer parameters and its payload during DVR or
	 * live playback.
	 */
	VOOSMPType.VO_OSMP_RETURN_CODE onVoEventNotifyDVRAndLive(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1,
                                                    int nParam2, Object obj);
}
