// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// one connection to a receiver.
package tv.belsario.api.session;

public class BelsarioSession {
    private final BelsarioScreen belsarioScreen;
    private final VideoClient videoClient = new VideoClient();

    public BelsarioSession(BelsarioScreen belsarioScreen) {
        this.belsarioScreen = belsarioScreen;
    }

    public BelsarioScreen getBelsarioScreen() {
        return belsarioScreen;
    }

    public VideoClient getVideoClient() {
        return videoClient;
    }
}
