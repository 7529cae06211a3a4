package com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

/**
 * One visited page in the back stack: the page, the item that led there and the focus to restore
 * when the user comes back to it.
 */
class CNBVisitHistoryNode(val pageNode: CNBPageNode, val selectedItem: CNBBaseItem?) {

    val pageId: String
        get() = pageNode.pageId

    var rowIndex: Int? = null
    var colIndex: Int? = null

    override fun toString(): String {
        return "CNBVisitHistoryNode(pageId = '$pageId', rowIndex = $rowIndex, colIndex = $colIndex)"
    }
}
