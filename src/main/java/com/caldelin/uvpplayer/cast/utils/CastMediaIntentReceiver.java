package com.caldelin.uvpplayer.cast.utils;

import android.content.Intent;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;

/**
 * Adds debug logging to the Cast framework's media notification actions. Each override then calls
 * super, so play/pause and media button handling stay exactly as in MediaIntentReceiver.
 */
public class CastMediaIntentReceiver extends MediaIntentReceiver {

        private static final String TAG = "CastMediaIntentReceiver";

        /**
         * Called for the "play/pause" action; logs it and leaves the handling to
         * {@code MediaIntentReceiver}.
         */
        @Override
        protected void onReceiveActionTogglePlayback(Session currentSession) {
            CaldeLinLogs.d(TAG,"CastMediaIntentReceiver onReceiveActionTogglePlayback");
            super.onReceiveActionTogglePlayback(currentSession);
        }

        /**
         * Called for a "media button" intent; logs it and leaves the handling to
         * {@code MediaIntentReceiver}.
         */
        @Override
        protected void onReceiveActionMediaButton(Session currentSession, Intent intent) {
            CaldeLinLogs.d(TAG,"CastMediaIntentReceiver onReceiveActionMediaButton");
            super.onReceiveActionMediaButton(currentSession, intent);
        }
}
