// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// the kind of receiver a video is cast to.
package tv.belsario.api;

public enum ScreenType {
    CHROMECAST, ROKU, FIRE_TV, SAMSUNG_TIZEN, LG_WEB_OS, VIZIO, UNKNOWN
}
