/*
 * Listens for Belsario SDK analytics events and also exposes cast-session callbacks that
 * BelsarioWrapper invokes. Constructing an instance registers it with the SDK's analytics manager,
 * if that manager exists. Analytics events only produce log lines. The connecting, connected,
 * disconnect and video-start calls each log and then send one Omniture cast action.
 */
package com.obrirel.apps.caldelin.uvpplayer.belsario

import com.caldelin.uvpplayer.cast.utils.OmnitureTracking
import com.caldelin.uvpplayer.util.CaldeLinLogs
import org.json.JSONObject
import tv.belsario.api.BelsarioContext
import tv.belsario.api.analytics.BelsarioAnalyticsListener
import tv.belsario.api.analytics.BelsarioAnalyticsManager.VZBAnalyticsEventType
import tv.belsario.api.session.VideoStatus
import tv.belsario.api.session.BelsarioScreen

/**
 * Logs Belsario SDK events and forwards cast milestones to Omniture tracking. Each milestone is
 * tagged with the OTT site type and "Belsario".
 */
class BelsarioAnalyticsHandler : BelsarioAnalyticsListener {
    private val TAG = BelsarioAnalyticsHandler::class.java.simpleName
    /**
     * Overwritten on every onConnected call with the screen's friendly name, and becomes null when
     * the screen or its info is null.
     */
    private var connectedScreenName: String? = null

    init {
        // Each new instance registers itself, and registration is skipped without notice when
        // analyticsManager is null.
        BelsarioContext.getInstance().analyticsManager?.addAnalyticsListener(this)
    }

    /**
     * Only the attributes are logged, and no tracking is sent for this card.
     */
    private fun onCastIntroductionCardShown(attrs: JSONObject?) {
        CaldeLinLogs.v(TAG, "onCastIntroductionCardShown $attrs")
    }

    private fun onSmartInstallCardShown(attrs: JSONObject?) {
        CaldeLinLogs.v(TAG, "onSmartInstallCardShown $attrs")
    }

    /**
     * BelsarioWrapper calls this on session state 3, and it reports the device-selection cast
     * state.
     */
    fun onConnecting() {
        CaldeLinLogs.v(TAG, "onConnecting")
        OmnitureTracking.castActionTracking(
            OmnitureTracking.CAST_SITE_TYPE_OTT,
            OmnitureTracking.CAST_STATE_SELECT_DEVICE,
            "Belsario")
    }

    fun onConnected(screen: BelsarioScreen?) {
        CaldeLinLogs.v(TAG, "onConnectedToScreen $screen")
        connectedScreenName = screen?.screenInfo?.friendlyName
        OmnitureTracking.castActionTracking(
            OmnitureTracking.CAST_SITE_TYPE_OTT,
            OmnitureTracking.CAST_STATE_CONNECT,
            "Belsario")
    }

    fun onDisconnect() {
        CaldeLinLogs.v(TAG, "onDisconnect")
        OmnitureTracking.castActionTracking(
            OmnitureTracking.CAST_SITE_TYPE_OTT,
            OmnitureTracking.CAST_STATE_DISCONNECT,
            "Belsario")
    }

    /**
     * The status only appears in the log line and does not change the action that is tracked.
     */
    fun onVideoStart(vzbVideoStatus: VideoStatus?) {
        CaldeLinLogs.v(TAG, "onVideoStart $vzbVideoStatus")
        OmnitureTracking.castActionTracking(
            OmnitureTracking.CAST_SITE_TYPE_OTT,
            OmnitureTracking.CAST_STATE_VIDEO_START,
            "Belsario")
    }

    /**
     * Belsario SDK feedback for SmartPlay card feature
     * @param event VZBAnalyticsEventType
     * Event to handle smart card start/end.
     * @param attrs JSONObject
     * Event argument, include video_id, video_name...etc.
     */
    override fun onAnalyticsEvent(event: VZBAnalyticsEventType?, attrs: JSONObject?) {
        CaldeLinLogs.v(TAG, "onAnalyticsEvent $event attrs $attrs")
        // Events are compared by identity with the two enum constants, so a null event or any
        // other type gets only the log line above.
        if (event === VZBAnalyticsEventType.VZBAnalyticsEventTypeCastIntroductionCardShown) {
            onCastIntroductionCardShown(attrs)
        } else if(event === VZBAnalyticsEventType.VZBAnalyticsEventTypeSmartInstallCardShown) {
            onSmartInstallCardShown(attrs)
        }
    }
}
