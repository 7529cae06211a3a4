// Stand-in for the VisualOn OSMP player SDK's IMA ad bridge (the player engine is not served by the
// registry): what a player offers the ad engine to play ads on it.
package com.telvinex.OSMPPlayerImpl;

import android.view.View;

public class AdVoIMAImp {

    public interface IIMAPlayer {

        /** Told about the player's playback, as the ad engine sees it. */
        interface PlayerCallback {
            void onPlay();

            void onPause();

            void onResume();

            void onCompleted();

            void onError();
        }

        void ima_play();

        void ima_pause();

        long ima_getCurrentPosition();

        void ima_seekTo(long videoPosition);

        long ima_getDuration();

        void ima_stopPlayback();

        void ima_setVideoPath(String videoUrl, String subtitleUrl);

        void ima_addPlayerCallback(PlayerCallback callback);

        void ima_removePlayerCallback(PlayerCallback callback);

        View ima_getVideoView();

        void ima_update_adpod_info(int podIndex, int podTotal);
    }
}
