/*
 * Plays video with no sound and without asking for audio focus. Its own prepared listener is
 * installed once through the superclass and mutes the player. A caller's prepared listener is kept
 * aside and run after the mute.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video previews of the shelves: a VideoView that plays without sound and does not take the
 * audio focus from other players.
 */
public class MutedVideoView extends VideoView {

    private MediaPlayer.OnPreparedListener userPreparedListener;

    public MutedVideoView(Context context) {
        super(context);
        init();
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MutedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setAudioFocusRequest(android.media.AudioManager.AUDIOFOCUS_NONE);
        // Registered through super, so the override below cannot replace it.
        super.setOnPreparedListener(mp -> {
            mp.setVolume(0f, 0f);
            if (userPreparedListener != null) {
                userPreparedListener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Only stored, so the mute above still runs first on every prepare.
        userPreparedListener = listener;
    }
}
