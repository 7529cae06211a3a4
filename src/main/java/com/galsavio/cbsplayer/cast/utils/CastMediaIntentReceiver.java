/*
 * Receives Cast media notification and media-button intents. Every override only forwards to
 * MediaIntentReceiver, so behaviour stays the framework default and each method is a place where
 * handling could be changed.
 */
package com.galsavio.cbsplayer.cast.utils;

import android.content.Intent;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;

public class CastMediaIntentReceiver extends MediaIntentReceiver {

	@Override
	protected void onReceiveActionTogglePlayback(Session currentSession) {
		super.onReceiveActionTogglePlayback(currentSession);
	}

	@Override
	protected void onReceiveActionMediaButton(Session currentSession,
			Intent intent) {
		super.onReceiveActionMediaButton(currentSession, intent);
	}

	@Override
	protected void onReceiveOtherAction(String action, Intent intent) {
		super.onReceiveOtherAction(action, intent);
	}
}
