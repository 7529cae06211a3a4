/*
 * Reads viewability settings from string values: an enable flag, two timeouts and two messages. It
 * reports success only when all five fields end up set. A key missing from the dictionary keeps
 * whatever an earlier call stored, so a later partial dictionary can still pass.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

class CNBViewabilityObject : CNBBaseItem {
    /**
     * Every instance shares this fixed identifier.
     */
    override fun getItemIdentifier(): String = "CNBViewabilityObject"
    /**
     * Set with String.toBoolean, so "TRUE" gives true and any other text, such as "yes", gives
     * false without failing.
     */
    var enabled: Boolean? = null
    /**
     * A timeout string that is not a number, such as "abc", makes the update return false
     * immediately.
     */
    var idleTimeout: Double? = null
    var playbackTimeout: Double? = null
    var idleMsg: String? = null
    var playbackMsg: String? = null

    override var userInfo: MutableMap<String, Any>? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        (dic["enable"] as? String)?.let{ enableStr ->
            this.enabled = enableStr.toBoolean()
        }
        (dic["idle-timeout"] as? String)?.let{ idleTimeoutStr ->
            this.idleTimeout = idleTimeoutStr.toDoubleOrNull() ?: return false
        }
        (dic["playback-timeout"] as? String)?.let{ playbackTimeoutStr ->
            this.playbackTimeout = playbackTimeoutStr.toDoubleOrNull() ?: return false
        }

        (dic["idle-copy"] as? String)?.let{ idleCopyStr ->
            this.idleMsg = idleCopyStr
        }

        (dic["playback-copy"] as? String)?.let{ playbackCopyStr ->
            this.playbackMsg = playbackCopyStr
        }

        // The check reads the object's fields, not dic, so values kept from a previous call count.
        val check = this.enabled != null &&
                    this.idleTimeout != null &&
                    this.playbackTimeout != null &&
                    this.idleMsg != null &&
                    this.playbackMsg != null
        if (!check) {
            // The message goes to standard output with no trailing newline.
            System.out.print("CNBViewabilityObject parsing error - updateWithDictionary")
            return false
        }

        return true
    }
}
