/*
 * Base class for tracking vendors, which receive video, UI and app events through one shared
 * pipeline. preProcessTrackingSetup updates shared tracking state, builds the node's merged
 * tracking map and wraps it in a result. postProcessTrackingSetup then adds the experiment tag.
 * Finally the callback, if one is set, gets the result. Subclasses can override any stage.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.base

import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureNode
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

/*
    トラッキングvendorの基底クラス
 */
open class CNBTrackingVendorBase(private var subscribeIds: Int)  {

    val TAG = "CNBTrackingVendorBase"

    /**
     * Subclasses override this to identify themselves; the base only returns this fixed text.
     */
    open val vendorId: String
        get() = "unkownVendorID"

    var callback: CNBTrackingVendorCallback? = null


    /**
     * Bitmask test in which every bit of the id must be set. Example: subscribeIds 5 (binary 101)
     * matches value 4 but not value 2; a value of 0 always matches.
     */
    fun isSubscriber(subscribeId: CNBTrackingSubscribeId): Boolean {
        return (subscribeIds and subscribeId.value) == subscribeId.value
    }

    // メディアトラッキングイベントが通知される
    open fun notifiedVideoEvent(eventName: String, params: Map<String, Any?>?, currentNode: CNBPageNode?, videoItem: CNBVideoItem, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator) {
        _notifyTrackingEvent(eventName, params, currentNode, pageNaviManager,trackingInfoCreator)
    }
    // UIトラッキングイベントが通知される
    open fun notifiedUIEvent(eventName: String, params: Map<String, Any?>?, currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator) {
        _notifyTrackingEvent(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)
    }
    // Applicationライフサイクルイベントが通知される
    open fun notifiedAppEvent(eventName: String, params: Map<String, Any?>?, currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator) {
        _notifyTrackingEvent(eventName, params, currentNode, pageNaviManager, trackingInfoCreator)
    }

    /**
     * Nothing reaches the vendor when pre-processing returns null or success is false. If callback
     * is null, pre- and post-processing still run, but nothing is delivered.
     */
    private fun _notifyTrackingEvent(eventName: String, params: Map<String, Any?>?, currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator) {
        // vendor個別のtracking前処理
        CNBLog.printLog("$TAG : _notifyTrackingEvent, eventName=$eventName")
        val result = this.preProcessTrackingSetup(eventName,params, currentNode,pageNaviManager,trackingInfoCreator)
        result?.also { reslt ->
            if (reslt.success) {
                // success判定の場合
                this.postProcessTrackingSetup(reslt, eventName, currentNode )
                // ここでvendorにtrackingイベントが通知される
                callback?.notifyTrackingEvent(this, reslt.methodName,reslt.eventName,reslt.params )
            }
        }
    }

    /**
     * Play_Method - AutoPlayまたはUserによるmanual playが発生したかの判定。
     *
     * 発生したトラッキングイベントにより以下の設定が行われる。
     *
     *   podSelected -> false
     *   vpaManualSelect -> false
     *   didStartAutoNextVideoPlay -> true
     */

    fun didStartAutoNextVideoPlay() {
        CNBTrackingInfo.mediaAutoPlay = true
    }

    // base側のtracking整理 CNBTrackingVendorBaseのデフォルト処理ファンクション
    // vendor個別の処理に不都合な場合はオーバーライドして、vendor個別のpreProcessTrackingSetupを記述する。
    @Suppress("UNCHECKED_CAST")
    open fun preProcessTrackingSetup(eventName: String, params: Map<String, Any?>?, currentNode: CNBPageNode?, pageNaviManager: CNBPageNaviManager, trackingInfoCreator: CNBTrackingInfoCreator): CNBTrackingResult? {
        CNBLog.printLog("$TAG : preProcessTrackingSetup, eventName=$eventName")

        // These state changes happen before the currentNode check below, so they take effect even
        // when no result is produced.
        when (eventName) {

            "podSelected" -> CNBTrackingInfo.mediaAutoPlay = false

            "vpaManualSelect" -> CNBTrackingInfo.mediaAutoPlay = false

            "fusionOptimizely" -> {
                CNBTrackingInfo.fusionOptimizely = ""
                // activeFeaturesのうち有効でenabledFeaturesに含まれるものを
                // experimentKey=variationKey の形で=区切りでつなぐ

                val enableFeatures = params?.get("enabledFeatures") as? MutableList<String>  ?: return null
                // If either list is missing or has the wrong type, null is returned and
                // fusionOptimizely stays empty, because it was already cleared above.
                val activeFeatures = params?.get("activeFeatures") as? MutableList<CNBFeatureNode> ?: return null
                var fusionOpt = ""
                // Example: enabled active nodes (X, v1) and (Y, v2) with enabledFeatures ["x",
                // "y"] give "X=v1=Y=v2"; pairs and their halves use the same separator.
                for (node in activeFeatures) {
                    if (node.enabled) {
                        for (feature in enableFeatures) {
                            if (feature.equals(node.experimentKey, ignoreCase = true)) {
                                fusionOpt += if (fusionOpt.isEmpty()) "" else "="
                                fusionOpt += node.experimentKey + "=" + node.variationKey
                                // Stops after the first match, so a key listed twice in
                                // enabledFeatures, even in a different case, is appended only
                                // once.
                                break
                            }
                        }
                    }
                }

                CNBTrackingInfo.fusionOptimizely = fusionOpt
                CNBLog.printLog("$TAG : preProcessTrackingSetup fusionOptimizely = $fusionOpt")
            }
        }

        // Without a current node no result is built, so the vendor is not notified.
        if (currentNode == null) return null
        // 前処理としてtrackingInfoCreatorでトラッキング情報を整理する
        trackingInfoCreator.setupTracking(eventName, currentNode, callback)

        // If the node's tracking is not a CNBTrackingInfoNode, no result is built, so the vendor
        // is not notified.
        val trackingInfo = currentNode.tracking as? CNBTrackingInfoNode ?: return null
        val propes = trackingInfo.getAllTracking()

        // The cast checks only that the value is a Map. Because these entries are put after the
        // merge, pushTracking values override every layer.
        val sourcePushDates = params?.get("pushTracking") as? Map<String, Any>
        sourcePushDates?.also { source ->
            propes.putAll(source)
        }
        val result = CNBTrackingResult()
        // The base always sends this fixed method name; subclasses that need another must set it
        // themselves.
        result.methodName = "Unknown method"
        result.eventName = eventName
        result.params = propes
        return result
    }

    open fun postProcessTrackingSetup(result: CNBTrackingResult, eventName: String, currentNode: CNBPageNode?) {
        // fusionOptimizelyが設定されている場合はoptimizelyExpタグを付ける
        CNBLog.printLog("$TAG : postProcessTrackingSetup, fusionOptimizely = ${CNBTrackingInfo.fusionOptimizely}")
        // This reads the shared value, which may have been set by an earlier event, not just the
        // current one.
        if (CNBTrackingInfo.fusionOptimizely.isNotEmpty()) {
            result.params?.put("optimizelyExp", CNBTrackingInfo.fusionOptimizely)
        }
    }
}
