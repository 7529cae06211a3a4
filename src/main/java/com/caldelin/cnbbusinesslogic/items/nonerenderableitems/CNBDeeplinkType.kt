package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

/**
 * Where a deeplink came from: the app's own URL scheme, the TV app's scheme, a cast (belsario)
 * start, an embedded http(s) link or a push notification.
 */
enum class CNBDeeplinkType {
    app,
    AppleTVApp,
    belsario,
    embeddedUrl,
    pushNoti
}
