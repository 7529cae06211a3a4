/*
 * Holds tracking values for one node in three map layers: staticInfo, common and temporary.
 * getAllTracking merges the layers into a new map, with later layers overriding earlier ones, and
 * the vendor base sends that merged map to vendors. updateCommonTracking adds to the common layer.
 * resetTemporaryTrackingInfo empties the temporary layer so per-event values do not carry over.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.base

class CNBTrackingInfoNode  {

    var staticInfo: MutableMap<String, Any>? = null
    var common: MutableMap<String, Any>? = null
    var temporary: MutableMap<String, Any> = mutableMapOf()

    /**
     * Assigns references rather than copying entries, so both nodes share the same maps
     * afterwards; clearing or updating one node's temporary map also changes the other's.
     */
    fun copyTrackingInfo(node: CNBTrackingInfoNode) {
        this.staticInfo = node.staticInfo
        this.common = node.common
        this.temporary = node.temporary
    }

    fun resetTemporaryTrackingInfo() {
        this.temporary.clear()
    }

    /**
     * Returns a fresh map, so callers such as the vendor base can add keys to it without touching
     * the layers. Example: staticInfo {a=1, b=1}, common {a=2}, temporary {a=3} gives {a=3, b=1}.
     */
    fun getAllTracking(): MutableMap<String, Any> {
        // staticInfo/common/temporaryデータをoverweiteして返す(priority:staticInfo(最弱) < common < temporary(最大))
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            this@CNBTrackingInfoNode.staticInfo?.let { putAll(it) }
            this@CNBTrackingInfoNode.common?.let { putAll(it) }
            putAll(temporary)
        }
        return map
    }

    /**
     * Checks common first and falls back to temporary, so here common wins over temporary, unlike
     * in getAllTracking. staticInfo is never consulted, and a key found in neither map gives null.
     */
    fun getValue(key: String): Any? {
        // 優先順位でgetする
        val outValue = this.common?.get(key)
        if (outValue != null) return outValue
        return this.temporary[key]
    }

    /**
     * Creates the common map on first use; keys already present in it are overwritten by data.
     */
    fun updateCommonTracking(data: Map<String, Any>) {
        if (this.common == null) {
            this.common = mutableMapOf()
        }
        this.common?.putAll(data)
    }
}
