package com.caldelin.uvpplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers across launches what the player played last (its pid or url, the position reached and
 * when) and whether captions were on, so the next play can resume and keep the caption choice.
 */
public class PlayerResumeHelper {

    private static final String PREFS = "player_resume";
    private static final String KEY_PID = "last_played_pid";
    private static final String KEY_POSITION = "last_played_pid_position";
    private static final String KEY_TIMESTAMP = "last_played_pid_timestamp";
    private static final String KEY_CAPTION_ON = "last_played_caption_on";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void rememberLastPlayedVideoData(Context context, String pid, long position, long timestamp) {
        prefs(context).edit()
                .putString(KEY_PID, pid)
                .putLong(KEY_POSITION, position)
                .putLong(KEY_TIMESTAMP, timestamp)
                .apply();
    }

    /** The last played pid, "" when none. */
    public static String getLastPlayedPid(Context context) {
        return prefs(context).getString(KEY_PID, "");
    }

    public static Long getLastPlayedPidPosition(Context context) {
        return prefs(context).getLong(KEY_POSITION, 0L);
    }

    public static Long getLastPlayedPidTimestamp(Context context) {
        return prefs(context).getLong(KEY_TIMESTAMP, 0L);
    }

    public static boolean getLastPlayedCaptionOn(Context context) {
        return prefs(context).getBoolean(KEY_CAPTION_ON, false);
    }

    public static void setLastPlayedCaptionOn(Context context, boolean captionOn) {
        prefs(context).edit().putBoolean(KEY_CAPTION_ON, captionOn).apply();
    }
}
