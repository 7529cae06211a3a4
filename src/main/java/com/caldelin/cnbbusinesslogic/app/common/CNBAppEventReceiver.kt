package com.caldelin.cnbbusinesslogic.app.common

/**
 * App events (casting, picture in picture) the host reports to the application object
 * (CNBAppManager.getAppEventReceiver()).
 */
interface CNBAppEventReceiver {
    fun appEvent_ChromeCast(params: Map<String, Any>)
    fun appEvent_Belsario(params: Map<String, Any>)
    fun appEvent_PictureInPicture(params: Map<String, Any>)
}
