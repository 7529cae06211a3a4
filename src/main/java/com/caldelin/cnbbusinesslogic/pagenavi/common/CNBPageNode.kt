/*
 * Builds a navigation tree of page nodes, linked by parent and child references and by conditional
 * edges that choose a destination for a selected item. addChild sets the child's parent, and
 * isTopLevelNode and getTopLevelNode depend on that link. Each node also tracks feed freshness in
 * seconds. feedWillBeUpdated stamps the time, doesFeedNeedToBeUpdated compares it against
 * feedUpdateTimeElapse, and resetForFeedRefresh clears the stamps across a subtree.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBSystem

class CNBPageNode(id: String) {

    val pageId: String
    var feedUrl: String? = null

    var pageSelectedItem: CNBBaseItem? = null
    var parent: CNBPageNode? = null
    var children: MutableList<CNBPageNode>? = null
    var edges: MutableList<CNBPageEdgeInterface>? = null

    /**
     * This is in seconds, because it is compared with differences of millisecond time divided by
     * 1000.
     */
    var feedUpdateTimeElapse: Long = 60 // can control the update time interval of the feed

    /**
     * This is in seconds, and 0 means never updated, so the first staleness check passes once
     * feedUrl is set.
     */
    var lastFeedUpdatedTime: Long = 0

    var mockFileNameSubFeed: String? = null
    var mockFileName: String? = null

    var tracking: Any? = null
    var additionalData: MutableMap<String, Any>? = null


    init {
        this.pageId = id
    }

    /**
     * Only references are assigned, so the lists and map become shared with other. pageId,
     * tracking and the mock file names keep their own values.
     */
    fun copyPageNode(other: CNBPageNode) {
        parent = other.parent
        children = other.children

        edges = other.edges
        feedUrl = other.feedUrl
        pageSelectedItem = other.pageSelectedItem
        feedUpdateTimeElapse = other.feedUpdateTimeElapse
        lastFeedUpdatedTime = other.lastFeedUpdatedTime
        additionalData = other.additionalData
    }

    fun addChild(child: CNBPageNode) {
        if (children == null) {
            children = mutableListOf()
        }

        child.parent = this
        children?.add(child)
    }

    fun addEdge(edge: CNBPageEdgeInterface) {
        if (edges == null) {
            edges = mutableListOf()
        }

        edges?.add(edge)
    }

    /**
     * Searches depth-first in list order, testing each child before descending into its subtree.
     * It never matches this node itself and returns null when nothing is found.
     */
    fun findChildNode(pageId: String): CNBPageNode? {
        var pageNode: CNBPageNode? = null

        // This is also true when children is null, but the safe-call forEach then does nothing.
        if (children?.size != 0) {
            children?.forEach {
                if (it.pageId == pageId) {
                    pageNode = it
                    return pageNode
                }

                val node: CNBPageNode? = it.findChildNode(pageId)
                if (node != null) {
                    return node
                }

            }
        }

        return pageNode
    }

    /**
     * The first edge whose condition holds wins, so the order edges were added sets their
     * priority.
     */
    fun findDestNodeFromEdges(item: CNBBaseItem): CNBPageNode? {
        var destNode: CNBPageNode? = null

        if (edges?.size != 0) {
            edges?.forEach {
                if (it.isConditionTrue(item)) {
                    destNode = it.destNode
                    return destNode
                }
            }
        }

        return destNode
    }

    // true if this node is a direct child of the root node
    fun isTopLevelNode(): Boolean {
        // For root R with child A and grandchild B, A gives true, B gives false, and R gives false
        // because it has no parent.
        return (parent?.parent == null && parent != null)
    }

    //return the top level node that this node is the descendant of
    fun getTopLevelNode(): CNBPageNode? {
        var topNode: CNBPageNode? = null

        if (isTopLevelNode()) {
            topNode = this
            return topNode
        }

        // Walks upward through parents. It returns null for the root itself or for a node with no
        // top-level ancestor.
        var node: CNBPageNode? = parent
        while (node != null) {
            if (node.isTopLevelNode()) {
                topNode = node
                break
            }
            node = node.parent
        }

        return topNode
    }

    /**
     * Returns null when children is null or the index is at or past the list size.
     */
    fun getChildAt(index: Int): CNBPageNode? {
        var childNode: CNBPageNode? = null

        children?.let {
            if (index < it.size) {
                childNode = it.get(index)
            }
        }

        return childNode
    }


    // clears the update timestamp of this node and its descendants so their feeds get reloaded
    fun resetForFeedRefresh() {
        lastFeedUpdatedTime = 0

        // Recursion resets every descendant, not only the direct children.
        if (children?.size != 0) {
            children?.forEach {
                it.resetForFeedRefresh()
            }
        }

    }

    fun feedWillBeUpdated() {
        // set current timestamp as the updated timestamp
        lastFeedUpdatedTime = CNBSystem.getSystemTimeInMillis() / 1000
    }

    fun doesFeedNeedToBeUpdated(): Boolean {
        // the feed is stale once the time since the last update exceeds feedUpdateTimeElapse
        val nowTime = CNBSystem.getSystemTimeInMillis() / 1000
        val diff: Long = nowTime - lastFeedUpdatedTime

        // If the feed was stamped at 1000 s, a check at 1061 s gives a diff of 61 > 60, so it
        // returns true, while at 1060 s it returns false. A node without feedUrl never reports a
        // stale feed.
        return feedUrl != null && (diff > feedUpdateTimeElapse)
    }

    override fun toString(): String {
        return "CNBPageNode(pageId = '$pageId" + "  feedUrl = $feedUrl)"
    }
}
