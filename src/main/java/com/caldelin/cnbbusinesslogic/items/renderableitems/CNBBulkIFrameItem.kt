/*
 * Stores an API endpoint taken from metadata; subclasses override the update to read more keys.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

open class CNBBulkIFrameItem : CNBRenderableItem() {

    var apiEndpoint: String? = null

    open fun updateWithMetaData(metaData: Map<String, Any?>?) {
        this.apiEndpoint = metaData?.get("apiEndpoint") as? String
    }

}
