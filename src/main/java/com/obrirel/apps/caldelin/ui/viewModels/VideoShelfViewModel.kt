/*
 * View model that keeps a single video shelf component item, starting from a default-constructed
 * one, and hands out that instance through its getter.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import androidx.lifecycle.ViewModel
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.obrirel.apps.caldelin.data.repository.MainRepository

class VideoShelfViewModel(private val mainRepository: MainRepository) : ViewModel() {

    private var videoshelfItem: CNBVideoShelfComponentItem = CNBVideoShelfComponentItem()

    fun getVideoShelfItem(): CNBVideoShelfComponentItem {
        return videoshelfItem
    }
}
