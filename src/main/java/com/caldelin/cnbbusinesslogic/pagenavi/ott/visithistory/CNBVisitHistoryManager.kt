/*
 * Keeps page visits as a stack whose bottom entry survives trimming, since each push past the
 * configured limit drops only the second entry. After each push, a run of page ids that repeats
 * back to back at the top is collapsed to one copy. popHistory and peek read the top, and prevPage
 * reads the entry just below it.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBVisitHistoryManager {
    private val historyStack = mutableListOf<CNBVisitHistoryNode>()

    fun pushHistory(node: CNBVisitHistoryNode) {
        historyStack.add(node)
        // Removes index 1 so index 0 stays; with a limit of 5 and A,B,C,D, pushing E gives
        // A,C,D,E. Only one entry is dropped per push.
        if (historyStack.count() >= CNBSettings.maxPageHistoryCount && historyStack.count() > 2) {
            historyStack.removeAt(1)
        }

        deleteDuplicateHistories()
    }

    fun popHistory(): CNBVisitHistoryNode? {
            val poppedItem = historyStack.lastOrNull()
            if (historyStack.isNotEmpty()) {
                historyStack.removeAt((historyStack.lastIndex))
            }
            CNBLog.printLog("CNBVisitHistoryManager :: popHistory ")
            return poppedItem
    }

    val prevPage: CNBVisitHistoryNode?
        get() {
            // The previous page is one below the top, so it needs at least two entries.
            if (historyStack.count() < 2) {
                return null
            }
            return historyStack[historyStack.count() - 2]
        }

    val count: Int
        get() = historyStack.count()

    fun peek(): CNBVisitHistoryNode? {
        val poppedItem = historyStack.lastOrNull()
        return poppedItem
    }

    // Checks pattern lengths from the configured count down to 2
    private fun deleteDuplicateHistories() {
        var depth = CNBSettings.pageNaviDuplicateCount
        while (depth >= 2) {
            // After a collapse, shorter lengths are still tested against the shortened stack.
            if (isThereDuplicatePattern(depth)) {
                deleteDuplicatePatternNodes(depth)
            }
            depth--
        }
    }

    /**
     * Removes the older copy of a repeated run; each removeAt at the same index shifts the next
     * node into place, so A,B,C,B,C with a count of 2 becomes A,B,C.
     */
    private fun deleteDuplicatePatternNodes(nodeCount: Int) {
        if (historyStack.count() >= nodeCount * 2) {
            val beginningIndex = historyStack.count() - (nodeCount * 2)
            for (i in 0 until nodeCount) {
                historyStack.removeAt(beginningIndex)
            }
        }
    }

    /**
     * True when the last nodeCount entries match the nodeCount entries before them by pageId
     * alone.
     */
    private fun isThereDuplicatePattern(nodeCount: Int): Boolean {
        if (historyStack.count() < nodeCount * 2) {
            return false
        }

        val patternArray1 = mutableListOf<CNBVisitHistoryNode>()
        val beginningIndex = historyStack.count() - (nodeCount * 2)
        for (i in 0 until nodeCount) {
            patternArray1.add(historyStack[beginningIndex + i])
        }

        val patternArray2 = mutableListOf<CNBVisitHistoryNode>()
        val beginningIndex2 = historyStack.count() - nodeCount
        for (i in 0 until nodeCount) {
            patternArray2.add(historyStack[beginningIndex2 + i])
        }

        for (i in 0 until nodeCount) {
            if (patternArray1[i].pageId != patternArray2[i].pageId) {
                return false
            }
        }

        return true
    }

    private fun printPageHistory() {
        CNBLog.printLog("############# CNBVisitHistoryManager :: Printing PageHistory #############")
        for (i in 0 until count) {
            CNBLog.printLog("CNBVisitHistoryManager :: $i :: ${historyStack[i].toString()}")
        }
    }
}
