/*
 * Turns incoming broadcasts into commands for the radio service. A headset or play-pause key press
 * becomes resume or pause depending on CaldeLinRadioService.isRadioPaused, and the service's own
 * playlist, playclip, pause and resume actions are passed on unchanged. Every command goes through
 * the static CaldeLinRadioService.radioHandler, so nothing happens while that handler is null.
 */
package com.obrirel.apps.caldelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

public class CaldeLinRadioBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = CaldeLinRadioBroadcastReceiver.class.getSimpleName();

    /**
     * Returns the fully qualified name of the runtime class, which is a subclass's name when
     * called on a subclass.
     */
    public String ComponentName() {
        return getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CaldeLinLogs.d(TAG, "onReceive: Received intent for action " + intent.getAction());
        if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only the key-down half of a press is acted on, so one press toggles once instead of
            // twice; key codes other than the two below fall through and are ignored.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return;
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:  case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The service's static pause flag picks the opposite command, so the same
                    // button alternates between pausing and resuming.
                    if (CaldeLinRadioService.isRadioPaused) {
                        sendMessage("com.obrirel.apps.caldelin.CaldeLinRadioService.resume");
                    } else {
                        sendMessage("com.obrirel.apps.caldelin.CaldeLinRadioService.pause");
                    }
                    break;
            }
        } else if ("com.obrirel.apps.caldelin.CaldeLinRadioService.playlist".equals(action)) {
            sendMessage("com.obrirel.apps.caldelin.CaldeLinRadioService.playlist");
        } else if ("com.obrirel.apps.caldelin.CaldeLinRadioService.playclip".equals(action)) {
            sendMessage("com.obrirel.apps.caldelin.CaldeLinRadioService.playclip");
        } else if ("com.obrirel.apps.caldelin.CaldeLinRadioService.pause".equals(action)) {
            sendMessage("com.obrirel.apps.caldelin.CaldeLinRadioService.pause");
        } else if ("com.obrirel.apps.caldelin.CaldeLinRadioService.resume".equals(action)) {
            sendMessage("com.obrirel.apps.caldelin.CaldeLinRadioService.resume");
        } else if ("com.obrirel.apps.caldelin.CaldeLinRadioService.resume".equals(action)) {
            sendMessage("com.obrirel.apps.caldelin.CaldeLinRadioService.resume");
        } else {
            CaldeLinLogs.e(TAG, "onReceive: Action not recognized: " + action);
        }
    }

    /**
     * Posts a Message whose what is 0 and whose obj is the action string, so the handler tells
     * commands apart by that string; any exception is logged and not rethrown, which keeps a
     * failed send from crashing the receiver.
     */
    private static void sendMessage(String string) {
        try {
            if (CaldeLinRadioService.radioHandler != null) {
                CaldeLinRadioService.radioHandler.sendMessage(CaldeLinRadioService.radioHandler.obtainMessage(0, string));
            }
        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "sendMessage error: " + e.getMessage(), e);
        }
    }
}
