package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

/**
 * The page a deeplink opens. The names are the "type" values of deeplink URLs, so toString() is
 * compared with them.
 */
enum class CNBDeeplinkPage {
    show,
    live,
    vod,
    dvr
}
