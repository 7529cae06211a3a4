package com.obrirel.apps.caldelin.listener;

import com.obrirel.apps.caldelin.models.Podcast;

/**
 * What PodcastService tells the podcasts screen: the playing position, state changes (0 playing,
 * 1 paused, 2 reset, 3 stopped) and the end of an episode.
 */
public abstract class PlaybackInfoListener {

    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_RESET = 2;
    public static final int STATE_COMPLETED = 3;

    /** "playing", "paused", "reset" or "completed" (the row states ItemPodcastViewHolder shows). */
    public static String convertStateToString(int state) {
        switch (state) {
            case STATE_PLAYING:
                return "playing";
            case STATE_PAUSED:
                return "paused";
            case STATE_RESET:
                return "reset";
            case STATE_COMPLETED:
                return "completed";
            default:
                return "N/A";
        }
    }

    public void onPositionChanged(int position, Podcast podcast) {
    }

    public void onStateChanged(int state, Podcast podcast) {
    }

    public void onPlaybackCompleted() {
    }
}
