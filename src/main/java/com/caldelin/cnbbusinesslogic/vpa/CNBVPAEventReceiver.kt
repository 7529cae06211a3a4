package com.caldelin.cnbbusinesslogic.vpa

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem

/**
 * Events of the VPA (video promo alert) overlay the TV host reports
 * (CNBAppManager.getVPAEventReceiver()).
 */
interface CNBVPAEventReceiver {
    fun vpaEvent_autoDisplay(paramDict: Map<String, Any>?)
    fun vpaEvent_autoDismiss()
    fun vpaEvent_manualDisplay(paramDict: Map<String, Any>?)
    fun vpaEvent_manualDismiss()
    fun vpaEvent_manualSelect(vpaItem: CNBVPAItem, buttonIndex: Int)
}
