/*
 * Tracks the video that is playing and the list it came from, so playback can step to the next
 * video item. Callers set state through updateItemList and then call getNextVideo. getNextVideo
 * finds the current item in the list, moves to the item right after it and stores that as the new
 * current item. When no next item is found, the current item and the list are both cleared. The
 * default video item is kept apart and survives reset.
 */
package com.caldelin.cnbbusinesslogic.app.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType

object CNBVideoPlaybackManager {

    private var curVideoItem: CNBVideoItem? = null
    private var itemList:     List<CNBBaseItem>? = null

    private var defaultVideoItem: CNBVideoItem? = null

    @JvmStatic
    fun reset() {

        curVideoItem = null
        itemList = null
    }

    @JvmStatic
    fun updateItemList(videoItem: CNBVideoItem?, itemList: List<CNBBaseItem>?) {

        if (videoItem != null) {
            this.curVideoItem = videoItem
        }
        if (itemList!= null) {
            this.itemList = itemList
        }

    }

    @JvmStatic
    fun setDefaultVideoItem(videoItem: CNBVideoItem) {
        this.defaultVideoItem = videoItem
    }

    @JvmStatic
    fun getDefaultVideoItem() : CNBVideoItem? {
        return defaultVideoItem
    }

    @JvmStatic
    fun getNextVideo() : CNBVideoItem? {

        if (curVideoItem == null) {
            reset()
            return null
        }

        val itemList = this.itemList
        if (itemList == null || itemList.isEmpty()) {
            reset()
            return null
        }

        // DVR items match the current item by a non-null videoUrl, and other items match by
        // mpxRefId. If a match is followed by a non-video item, the scan goes on to later matches.
        // Example: with the list [A ref 1, B ref 2] and current item A, index 0 matches and B is
        // returned; a second call matches B at index 1, finds no index 2 and ends in reset.
        for (i in itemList.indices) {
            val item = itemList[i]

            if (item !is CNBVideoItem) {
                continue
            } else if (item.videoType == CNBVideoType.dvr) {

                if (item.videoUrl == null
                        || item.videoUrl != curVideoItem?.videoUrl) {
                    continue
                }

            }
            else { // vod

                if (item.mpxRefId != curVideoItem?.mpxRefId) {
                    continue
                }

            }

            val nextVideoItem = _getNextVideo(itemList, i)
            if (nextVideoItem != null) {
                curVideoItem = nextVideoItem
                return nextVideoItem
            }

        }

        reset()

        return null

    }

    @JvmStatic
    private fun _getNextVideo(playlist: List<CNBBaseItem>, atIndex: Int) : CNBVideoItem? {

        val itemList = this.itemList
        if (itemList == null || itemList.isEmpty()) return null

        val nextIndex = atIndex + 1
        if (nextIndex < itemList.size) {

            val item = itemList[nextIndex]
            if (item is CNBVideoItem) {
                return item
            } else {
                return null
            }

        } else {
            return null
        }

    }



}
