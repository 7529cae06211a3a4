/*
 * Describes a tree of named page configurations, each with optional tracking info. getChild
 * searches only the direct children by name.
 */
package com.caldelin.cnbbusinesslogic.pageconfigs

class CNBPageConfig(pageName: String, trackingInfo: CNBPageTracking?, children: List<CNBPageConfig>,
                    childrenForAny: List<CNBPageConfig>?) {

    var pageName: String
    var trackingInfo: CNBPageTracking? = null
    /**
     * This stays nullable even though the constructor takes a non-null list. getChild does not
     * search childrenForAny.
     */
    var children: List<CNBPageConfig>? = null
    var childrenForAny: List<CNBPageConfig>? = null


    init {
        this.pageName = pageName
        this.trackingInfo = trackingInfo
        this.children = children
        this.childrenForAny = childrenForAny
    }

    fun getChild(name: String): CNBPageConfig? {
        if (children != null) {
            for (pageConfig in children!!) {
                // With duplicate names, the first match in list order is returned.
                if (pageConfig.pageName == name) {
                    return pageConfig
                }
            }
        }

        return null
    }
}
