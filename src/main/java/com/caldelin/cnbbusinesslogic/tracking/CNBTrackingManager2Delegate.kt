package com.caldelin.cnbbusinesslogic.tracking

/**
 * Kept by CNBTrackingManager2Impl for a host that follows the tracking manager.
 */
interface CNBTrackingManager2Delegate
