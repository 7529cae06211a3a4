/*
 * Reads version requirements for one device type from json["response"][deviceType], returning
 * false if either map is missing.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBMinVersionItem {

    var minOs :String? = null
    var apiLevel :String? = null
    var minAppVersion :String? = null
    var currentAppVersion :String? = null
    var forcedUpdateLanguage :String? = null
    var osNotSupportedLanguage :String? = null

    fun updateWithDictionary(json :Map<String, Any>, deviceType :String?) :Boolean {
        val response = json["response"] as? Map<String?, Any> ?: return false
        val deviceObject = response[deviceType] as? Map<String, Any> ?: return false

        // All six fields are optional and become null when absent or not a string; the last key is
        // spelled "OSNotSupportedLanguage", with a capital OS.
        minOs = deviceObject["minOS"] as? String
        apiLevel = deviceObject["apiLevel"] as? String
        minAppVersion = deviceObject["minAppVersion"] as? String
        currentAppVersion = deviceObject["currentAppVersion"] as? String
        forcedUpdateLanguage = deviceObject["forcedUpdateLanguage"] as? String
        osNotSupportedLanguage = deviceObject["OSNotSupportedLanguage"] as? String
        return true
    }


}
