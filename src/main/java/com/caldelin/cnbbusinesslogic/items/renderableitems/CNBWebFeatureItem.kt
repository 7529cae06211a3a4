/*
 * Accepts a web feature item only when the base parse succeeds and leaves a non-null contentType,
 * and logs that type along the way.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBWebFeatureItem : CNBRenderableItem() {
    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }
        CNBLog.printLog("CNBWebFeatureItem contentType=$contentType")

        return contentType != null
    }
}
