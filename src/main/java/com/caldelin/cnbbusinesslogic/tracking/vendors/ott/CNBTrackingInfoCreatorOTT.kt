package com.caldelin.cnbbusinesslogic.tracking.vendors.ott

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.utils.CNBSystem

/**
 * Tracking values of the TV apps' pages. Every page is tracked under its own page id.
 */
class CNBTrackingInfoCreatorOTT : CNBTrackingInfoCreator() {

    override fun createTrackingInfo(rootNode: CNBPageNode) {
        setPageTracking(rootNode)
    }

    private fun setPageTracking(node: CNBPageNode) {
        val infoNode = CNBTrackingInfoNode()
        infoNode.staticInfo = setupStaticTracking()
        infoNode.common = mutableMapOf(
            "pageName" to node.pageId,
            "screenName" to "/${node.pageId}",
            "siteSection" to (node.getTopLevelNode()?.pageId ?: node.pageId),
            "pageViewGuid" to CNBSystem.randomUUID()
        )
        node.tracking = infoNode

        // Nodes shared by several parents are given one tracking node per visit; the last wins.
        node.children?.forEach { setPageTracking(it) }
    }
}
