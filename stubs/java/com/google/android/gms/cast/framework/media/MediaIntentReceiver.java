// Stand-in for the Google Cast SDK (play-services-cast-framework is not served by the registry): media button intents
// are routed to the current session, of which there is none without a cast device.
package com.google.android.gms.cast.framework.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;

public class MediaIntentReceiver extends BroadcastReceiver {
    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
    public static final String ACTION_SKIP_NEXT = "com.google.android.gms.cast.framework.action.SKIP_NEXT";
    public static final String ACTION_SKIP_PREV = "com.google.android.gms.cast.framework.action.SKIP_PREV";
    public static final String ACTION_FORWARD = "com.google.android.gms.cast.framework.action.FORWARD";
    public static final String ACTION_REWIND = "com.google.android.gms.cast.framework.action.REWIND";
    public static final String ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING";
    public static final String ACTION_DISCONNECT = "com.google.android.gms.cast.framework.action.DISCONNECT";

    @Override
    public void onReceive(Context context, Intent intent) {
        Session session = CastContext.getSharedInstance(context).getSessionManager().getCurrentSession();
        if (session == null || intent == null || intent.getAction() == null) return;
        // Only these two actions are routed; the Cast SDK also handles skip, seek, stop-casting
        // and disconnect.
        if (ACTION_TOGGLE_PLAYBACK.equals(intent.getAction())) {
            onReceiveActionTogglePlayback(session);
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            onReceiveActionMediaButton(session, intent);
        }
    }

    /**
     * Empty here; the Cast SDK toggles playback on the session's remote media client.
     */
    protected void onReceiveActionTogglePlayback(Session currentSession) {
    }

    protected void onReceiveActionMediaButton(Session currentSession, Intent intent) {
    }
}
