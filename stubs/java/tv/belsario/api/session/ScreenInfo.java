// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry).
package tv.belsario.api.session;

public class ScreenInfo {
    private final String friendlyName;

    public ScreenInfo(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
