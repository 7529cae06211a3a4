package com.caldelin.cnbbusinesslogic.app.ott

/**
 * Events only the TV apps report (CNBAppManager.getOTTEventReceiver()): the viewability ("are
 * you still watching") dialog and the end of a video, which starts auto-next playback.
 */
interface CNBOTTEventReciever {
    fun videoEvent_ViewabilityDialogForIdle(paramDict: Map<String, Any>)
    fun videoEvent_ViewabilityDialogForPlayback(paramDict: Map<String, Any>)
    fun videoEvent_ViewabilityDialogUserDismissed(paramDict: Map<String, Any>)
    fun didFinishVideo()
}
