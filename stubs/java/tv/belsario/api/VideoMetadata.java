// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry).
package tv.belsario.api;

import org.json.JSONObject;

public class VideoMetadata {
    private String guid;
    private String title;
    private boolean live;

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageURL(String imageURL) {
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setCustomMetadata(JSONObject customMetadata) {
    }

    @Override
    public String toString() {
        return "VideoMetadata[guid=" + guid + ", title=" + title + ", live=" + live + "]";
    }
}
