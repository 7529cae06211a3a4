// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry).
package tv.belsario.api;

public class VideoStreamInfo {
    private String guid;
    private String videoURL;

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    @Override
    public String toString() {
        return "VideoStreamInfo[guid=" + guid + ", url=" + videoURL + "]";
    }
}
