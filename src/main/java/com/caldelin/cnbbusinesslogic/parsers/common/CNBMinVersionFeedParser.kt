/*
 * Reads a version-gate response into plain string properties for the current OS type.
 * executeParser walks json["response"], then the map under CNBSettings.osType, and copies five
 * required strings and an optional title into public fields. Callers read those fields after a
 * true return, and the other interface properties keep their defaults.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

class CNBMinVersionFeedParser(): CNBFeedParserInterface {
    override var parserIdentifier: String = "CNBMinVersionFeedParser"
    override var metaData: Map<String, Any>? = null
    override var contents: MutableList<CNBBaseItem> = ArrayList()
    override var dataArray: List<Any>? = null

    override var lazyFetchChildren: Boolean = false

    /**
     * These fields stay null until a parse reaches them, and a false return can leave fields from
     * earlier keys holding new values.
     */
    var minOS: String? = null
    var minAppVersion: String? = null
    var currentAppVersion: String? = null
    var forcedUpdateLanguage: String? = null
    var osNotSupportedLanguage: String? = null
    var forcedUpdateTitle: String? = null

    override var requestUrl: String? = null

    override var needToCopyCompItemToSubRequest: Boolean = false

    // Version limits are read from the block for the current OS type; only forcedUpdateTitle is optional.
    override fun executeParser(json: Map<String, Any?>, requestUrl: String?) : Boolean {

        // Any missing map, or any required value that is not a String, ends the parse with false.
        val currentResponseDic = json["response"] as? Map<String, Any> ?: return false
        val versionDic = currentResponseDic[CNBSettings.osType] as? Map<String, Any> ?: return false

        minOS = versionDic["minOS"] as? String ?: return false
        minAppVersion = versionDic["minAppVersion"] as? String ?: return false
        currentAppVersion = versionDic["currentAppVersion"] as? String ?: return false
        forcedUpdateLanguage = versionDic["forcedUpdateLanguage"] as? String ?: return false
        // The JSON key starts with a capital OS, unlike the property name.
        osNotSupportedLanguage = versionDic["OSNotSupportedLanguage"] as? String ?: return false
        // An absent title sets the field to null rather than keeping an earlier value.
        forcedUpdateTitle = versionDic["forcedUpdateTitle"] as? String

        return true
    }

}
