/*
 * Builds the Cast configuration that the Cast framework requests through OptionsProvider. It sets
 * the receiver app id from CommonUtils, a media notification with four buttons and a ten-second
 * skip, and the activities that the notification and the expanded controller open.
 * AppSettings.isBelsarioEnabled chooses both of those activities and decides whether the app's
 * CastMediaIntentReceiver handles notification button presses.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;

import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer.cast.ExpandedControlsActivity;
import com.caldelin.uvpplayer.cast.utils.CastMediaIntentReceiver;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.RemoteActivity;

/**
 * Supplies the Cast framework with the receiver app id and the media notification setup. The
 * Belsario setting switches which activities open.
 */
public class CastOptionsProvider implements OptionsProvider {
    // skip interval for jumping back/forward feature
    private static final long SKIP_IN_SECONDS = 10;

    @Override
    public CastOptions getCastOptions(Context context) {
        CaldeLinLogs.d("CastOptionsProvider getCastOptions");
        String namespace = CommonUtils.getCastNameSpace();

        // override video controller style here
        List<String> buttonActions = new ArrayList<>();
        // The order of this list matters, because the compact indexes below point at positions in
        // it.
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND);
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK);
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD);
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING);

        // These indexes pick the buttons for the compact notification view: 1 is toggle playback
        // and 3 is stop casting.
        int[] compatButtonActionsIndices = new int[]{1, 3};
        NotificationOptions notificationOptions = null;
        if (AppSettings.isBelsarioEnabled()) {
            // SKIP_IN_SECONDS * 1000 gives 10000 ms per rewind or forward press. The two builders
            // differ only in which activity opens when the notification is tapped.
            notificationOptions = new NotificationOptions.Builder()
                    .setActions(buttonActions, compatButtonActionsIndices)
                    .setSkipStepMs(SKIP_IN_SECONDS * 1000)
                    .setTargetActivityClassName(RemoteActivity.class.getName())
                    .build();
        } else {
            notificationOptions = new NotificationOptions.Builder()
                    .setActions(buttonActions, compatButtonActionsIndices)
                    .setSkipStepMs(SKIP_IN_SECONDS * 1000)
                    .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                    .build();
        }

        List<String> nameSpaces = new ArrayList<>();
        nameSpaces.add(namespace);
        CaldeLinLogs.d("  -- cast name space=" + namespace);

        CastMediaOptions mediaOptions = null;
        if (!AppSettings.isBelsarioEnabled()) {
            // Without Belsario, the app's own intent receiver handles notification buttons. With
            // Belsario, no receiver is set and RemoteActivity replaces ExpandedControlsActivity.
            mediaOptions = new CastMediaOptions.Builder()
                    .setMediaIntentReceiverClassName(CastMediaIntentReceiver.class.getName())
                    .setNotificationOptions(notificationOptions)
                    .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                    .build();
        } else {
            mediaOptions = new CastMediaOptions.Builder()
                    .setNotificationOptions(notificationOptions)
                    .setExpandedControllerActivityClassName(RemoteActivity.class.getName())
                    .build();
        }

        CaldeLinLogs.d("CastOptionsProvider", "castAppID = " + CommonUtils.getCastAppId());
        // Combines the receiver app id with the media options chosen above. No other Cast option
        // is set here, so the rest keep the framework's defaults.
        return new CastOptions.Builder()
                .setReceiverApplicationId(CommonUtils.getCastAppId())
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null instead of a list, adding no session providers beyond the Cast framework's
        // own.
        return null;
    }
}
