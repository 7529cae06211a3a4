/*
 * Open base class for analytics vendors with empty default hooks, so each vendor overrides only
 * the events it handles and every other call does nothing.
 */
package com.obrirel.apps.caldelin.data.tracking

open class TrackingVendorBase {

    open fun notifyStateEvent(pageId: String, userObj: Map<String, Any?>?){
    }

    open fun notifyStateEvent(pageId: String, pageName: String, userObj: Map<String, Any?>?){
    }

    open fun notifyActionEvent(pageId: String?, action: String, userObj: Map<String, Any?>?){
    }

    open fun notifyActionEvent(pageId: String?, pageName: String?, action: String, userObj: Map<String, Any?>?){
    }
    open fun notifyEvent(eventId: String, userObj: Map<String, Any?>?){
    }

}
