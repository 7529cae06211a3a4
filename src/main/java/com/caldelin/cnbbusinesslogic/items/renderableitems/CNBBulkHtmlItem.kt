/*
 * Adds an HTML body, scripts and stylesheets, read from the same metadata map as the endpoint.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBBulkHtmlItem : CNBBulkIFrameItem() {

    var body: String? = null
    var scripts: List<String>? = null
    var stylesheets: List<String>? = null

    override fun updateWithMetaData(metaData: Map<String, Any?>?) {
        // The superclass call sets apiEndpoint first.
        super.updateWithMetaData(metaData)
        // A null metaData clears all three fields.
        this.body = metaData?.get("body") as? String
        @Suppress("UNCHECKED_CAST")
        this.scripts = metaData?.get("scripts") as? List<String>
        @Suppress("UNCHECKED_CAST")
        this.stylesheets = metaData?.get("stylesheets") as? List<String>
    }

}
