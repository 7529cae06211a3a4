/*
 * Carries what the vendor base passes to its callback. Reading methodName or eventName before
 * assignment throws, because both are lateinit.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.base

class CNBTrackingResult  {
    // vendorにわたすmethodName
    lateinit var methodName: String
    // vendorにわたすeventName
    lateinit var eventName: String
    // イベントの成否。falseの場合は処理が中断されvendorに対し通知が配信されない
    var success: Boolean = true
    var params: MutableMap<String, Any>? = null
}
