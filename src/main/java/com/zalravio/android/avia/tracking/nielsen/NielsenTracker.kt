package com.zalravio.android.avia.tracking.nielsen

import android.content.Context
import com.torvetia.app.sdk.AppSdk
import com.torvetia.app.sdk.IAppNotifier
import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.tracking.AppInfo
import com.zalravio.android.avia.tracking.Tracker
import com.zalravio.android.avia.tracking.config.Snapshot
import com.zalravio.android.avia.tracking.event.TrackingPlayerInfo
import com.zalravio.android.avia.tracking.event.contentTypeAwarePlayhead
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * This is a tracker-specific implementation of Tracker, using the Nielsen App SDK (DCR). The
 * SDK is created on the first resource load with the configured app id and kept for the
 * tracker's life.
 *
 * @param appContext the application context
 * @param appInfo the meta information for the application
 * @param ioDispatcher this is used to allow chosen dispatcher configuration
 */
class NielsenTracker(
    appContext: Context,
    appInfo: AppInfo,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : Tracker(appContext, appInfo, ioDispatcher), IAppNotifier {

    companion object {
        /**
         * The snapshot keys read below.
         */
        const val APP_ID = "appid"
        const val SF_CODE = "sfcode"
        const val DEV_DEBUG = "nol_devDebug"
        const val CHANNEL_NAME = "channelName"
        /** Every "content.*" key is sent as the content metadata. */
        const val CONTENT = "content"
        /** Every "ad.*" key is sent as the ad metadata. */
        const val AD = "ad"
    }

    private var appSdk: AppSdk? = null
    /** True between play and the end of the resource; Nielsen wants a single play per stream. */
    private var playing = false

    override fun onResourceLoad(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        if (appSdk == null) {
            val config = JSONObject()
                .put(APP_ID, snapshot.getString(APP_ID, ""))
                .put(SF_CODE, snapshot.getString(SF_CODE, ""))
            snapshot.getString(DEV_DEBUG)?.let { config.put(DEV_DEBUG, it) }
            appSdk = AppSdk(appContext, config, this).takeIf { it.isValid }
        }
        playing = false
    }

    override fun onResourceEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        if (playing) {
            appSdk?.end()
        }
        playing = false
    }

    override fun onContentSegmentStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        play(trackingPlayerInfo, snapshot)
        val metadata = JSONObject(snapshot.getMap(CONTENT) as Map<*, *>)
        if (!metadata.has("type")) metadata.put("type", "content")
        if (!metadata.has("assetid")) metadata.put("assetid", trackingPlayerInfo.contentInfo?.id ?: "")
        appSdk?.loadMetadata(metadata)
    }

    override fun onContentProgress(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        appSdk?.setPlayheadPosition(trackingPlayerInfo.contentTypeAwarePlayhead())
    }

    override fun onContentEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        appSdk?.end()
        playing = false
    }

    override fun onContentPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        appSdk?.stop()
    }

    override fun onAdStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        play(trackingPlayerInfo, snapshot)
        val metadata = JSONObject(snapshot.getMap(AD) as Map<*, *>)
        if (!metadata.has("type")) metadata.put("type", getAdType(trackingPlayerInfo))
        if (!metadata.has("assetid")) metadata.put("assetid", trackingPlayerInfo.adInfo?.id ?: "")
        appSdk?.loadMetadata(metadata)
    }

    override fun onAdProgress(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        appSdk?.setPlayheadPosition((trackingPlayerInfo.adInfo?.position ?: 0L) / 1000)
    }

    /**
     * The ad's measurement stops at its end; the content's metadata starts it again.
     */
    override fun onAdEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        appSdk?.stop()
    }

    override fun onAdPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        appSdk?.stop()
    }

    override fun pause(snapshot: Snapshot) {
        AppSdk.appInBackground(appContext)
        super.pause(snapshot)
    }

    override fun resume(snapshot: Snapshot) {
        AppSdk.appInForeground(appContext)
        super.resume(snapshot)
    }

    override fun onAppSdkEvent(timestamp: Long, eventCode: Int, description: String?) {
        AviaLog.d("Nielsen event $eventCode: $description")
    }

    private fun play(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        if (playing) return
        playing = true
        appSdk?.play(
            JSONObject()
                .put(CHANNEL_NAME, snapshot.getString(CHANNEL_NAME, trackingPlayerInfo.contentInfo?.title ?: ""))
                .put("mediaURL", trackingPlayerInfo.contentInfo?.resourceUrl ?: "")
        )
    }

    /**
     * Live ads and ads in a pod at position 0 are pre-rolls; later pods are mid-rolls.
     */
    private fun getAdType(trackingPlayerInfo: TrackingPlayerInfo): String =
        if (!trackingPlayerInfo.live && (trackingPlayerInfo.adPodInfo?.startTime ?: 0L) > 0L) "midroll" else "preroll"
}
