// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// the state of the video on the receiver (player state 1 is playing).
package tv.belsario.api.session;

public class VideoStatus {
    private final int playerState;

    public VideoStatus(int playerState) {
        this.playerState = playerState;
    }

    public int getPlayerState() {
        return playerState;
    }

    @Override
    public String toString() {
        return "VideoStatus[playerState=" + playerState + "]";
    }
}
