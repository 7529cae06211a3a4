package com.caldelin.cnbbusinesslogic.vpa

/**
 * The VPA (video promo alert) manager the TV app holds in CNBAppOTT.vpaManager. The alerts
 * themselves come from CNBVPAFeedParser through the feed scheduler.
 */
class CNBVPAManager
