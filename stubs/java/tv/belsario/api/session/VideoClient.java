// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// the video control of a session, keeping the listeners of the receiver's video.
package tv.belsario.api.session;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoClient {

    public interface VideoStatusListener {
        void onVideoStatusUpdated(VideoStatus videoStatus);
    }

    private final CopyOnWriteArrayList<VideoStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void addVideoStatusListener(VideoStatusListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeVideoStatusListener(VideoStatusListener listener) {
        listeners.remove(listener);
    }
}
