/*
 * Holds one video item with its row and column indices, compared by value.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

data class CNBPreferredVideo(

    val videoItem: CNBVideoItem,
    val rowIndex: Int,
    val colIndex: Int
)
