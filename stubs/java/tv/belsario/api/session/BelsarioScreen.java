// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// a receiver a session is connected to.
package tv.belsario.api.session;

public class BelsarioScreen {
    private final ScreenInfo screenInfo;

    public BelsarioScreen(ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    @Override
    public String toString() {
        return "BelsarioScreen[" + (screenInfo != null ? screenInfo.getFriendlyName() : "") + "]";
    }
}
