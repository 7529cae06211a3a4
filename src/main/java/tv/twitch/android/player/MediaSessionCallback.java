/*
 * Forwards each media session transport command to the one Player given at construction, so system
 * media controls drive that player's playback.
 */
package tv.twitch.android.player;

import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;

import com.amazonaws.ivs.player.Player;

public class MediaSessionCallback extends MediaSession.Callback {
    private final Player player;

    public MediaSessionCallback(Player player) {
        this.player = player;
    }

    @Override
    public void onPlay() {
        player.play();
    }

    @Override
    public void onPlayFromUri(Uri uri, Bundle extras) {
        // Loads the new source before calling play, so playback starts on this URI.
        player.load(uri);
        player.play();
    }

    @Override
    public void onPrepareFromUri(Uri uri, Bundle extras) {
        // Loads without calling play, leaving playback to a later onPlay.
        player.load(uri);
    }

    @Override
    public void onPause() {
        player.pause();
    }

    @Override
    public void onStop() {
        // Stop is handled as a pause.
        player.pause();
    }

    @Override
    public void onSeekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void onSetPlaybackSpeed(float speed) {
        player.setPlaybackRate(speed);
    }
}
