/*
 * A tracker that reports nothing and only follows event types 7 and 10, keeping a flag that is set
 * by 10 and cleared by 7. start enables it and clears the flag, stop disables it, and send returns
 * true in every case.
 */
package com.caldelin.uvpplayer.tracking;

import android.content.Context;

import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmptyTracking implements TrackerInterface {
	@SuppressWarnings("unused")
	private final static String TAG = EmptyTracking.class.getName();

	private boolean enabled;
	private boolean doneReceived = false;

	@Override
	public void initialize(final String playerId, final Context context) {
	}

	@SuppressWarnings("unused")
    @Override
	public boolean send(final Map<String, Object> params, final UVPEvent event, final ApplicationData applicationData,
			final SessionData sessionData, final VideoData videoData) {
        // Once stopped and after a type 10 event, later events are ignored and the flag stays set
        // until start clears it; while enabled, or before any 10, the flag keeps following 7 and
        // 10.
        if (!enabled && doneReceived) {
            return true;
        }
        switch (event.getType()) {
            case 7:
                doneReceived = false;
                break;
            case 10:
                doneReceived = true;
                break;
        }
		return true;
	}

	@Override
	public List<Integer> getEventSubscriptions() {
		// A new list on each call, holding the two types that send switches on.
		List<Integer> list = new ArrayList<Integer>();
		list.add(7);
		list.add(10);
		return list;
	}

	@Override
	public void start() {
		// Enable the tracker
		enabled = true;
		doneReceived = false;
	}

	@Override
	public void stop() {
		// Disable tracker
		enabled = false;
	}

	@Override
	public void unload() {
	}
}
