/*
 * Callbacks for playing a given podcast, pausing, seeking to a millisecond position, and the start
 * of a seek-bar touch.
 */
package com.obrirel.apps.caldelin.listener;

import com.obrirel.apps.caldelin.models.Podcast;

public interface OnPodcastItemPlayListener {
    public void onItemPlay(Podcast podcast);
    public void onItemPause();
    public void onSeekTo(int msec);
    public void onStartTouchingSeekBar();
}
