/*
 * Builds an icon grid from the first parsed item, reusing ItemListViewModel's fetch and overriding
 * only how results are kept. On the first load, or while the list is empty, it gathers the
 * CNBIconGridItem entries inside that component. Otherwise it keeps the existing list. Either way
 * the UI is told that data arrived.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.utils.Logging
import okhttp3.Headers

class IconFrontDoorViewModel(mainRepository: MainRepository) : ItemListViewModel(mainRepository) {
    private val TAG = this::class.java.simpleName

    /// 실제 api 호출은  부모 클래스 (ItemListViewModel)이 한다. 여기서는 데이터 받아오는 것만.
    override fun contentsLoaded(
        json: Map<String, Any>,
        headers: Headers?,
        contents: List<CNBBaseItem>,
        metadata: Map<String, Any>?
    ) {
        Logging.d(TAG, "contentsLoaded")


        if (list == null || (list ?: emptyList<CNBBaseItem>()).isEmpty()) {
            list = arrayListOf()
            if (contents.isNotEmpty()) {
                // Only contents[0] is examined. If it is not a CNBComponentItem or has no items,
                // the list stays empty, but didReceiveData still fires.
                val item = contents[0] as? CNBComponentItem

                if (item != null && item.items?.isNotEmpty() == true) {
                    // loop through content array of the component item and grab the icon grid items
                    for (i in item.items!!.indices) {
                        val track = item.items!![i]
                        if (track is CNBIconGridItem) {
                            list?.add(track)
                        }
                    }
                }
            }
            uiCallback.didReceiveData()
        } else {
            uiCallback.didReceiveData()
        }

    }
}
