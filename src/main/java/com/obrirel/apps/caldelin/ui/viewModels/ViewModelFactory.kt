/*
 * Builds the app's view models on request from the lifecycle library, giving each one a new
 * MainRepository over the shared ApiHelper, and maps content items to the view model class that
 * should display them. Any requested class that none of the checks in create matches raises an
 * IllegalArgumentException.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBGalleryItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBUpdatingStoryItem
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.repository.MainRepository

/*
Class to create the viewmodels when requested.  This class should be set up to instantiate each custom viewmodel
 */
class ViewModelFactory(private val apiHelper: ApiHelper) : ViewModelProvider.Factory {

    /**
     * Checks run top to bottom, and isAssignableFrom also matches supertypes, so a request for a
     * class that several of these view models extend gets the first one listed. The unchecked cast
     * holds because the returned object is of, or extends, the requested class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ArticleViewModel::class.java)) {
            return ArticleViewModel(MainRepository(apiHelper)) as T
        }
        if (modelClass.isAssignableFrom(StartViewModel::class.java)) {
            return StartViewModel(MainRepository(apiHelper)) as T
        }

        if (modelClass.isAssignableFrom(ItemListViewModel::class.java)) {
            return ItemListViewModel(MainRepository(apiHelper)) as T
        }

        if (modelClass.isAssignableFrom(FlyoutTopicViewModel::class.java)) {
            return FlyoutTopicViewModel(MainRepository(apiHelper)) as T
        }

        if (modelClass.isAssignableFrom(IconFrontDoorViewModel::class.java)) {
            return IconFrontDoorViewModel(MainRepository(apiHelper)) as T
        }

        if (modelClass.isAssignableFrom(RadioViewModel::class.java)) {
            return RadioViewModel(MainRepository(apiHelper)) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }

    companion object {
        /**
         * Article, gallery and updating story items share ArticleViewModel, topic items get
         * ItemListViewModel, and any other item yields null, which callers must handle.
         */
        fun getViewModelClassFromItem(item: CNBBaseItem): Class<out BaseViewModel?>? {
            val modelClass: Class<out BaseViewModel?>? = when (item) {
                is CNBArticleItem,
                is CNBGalleryItem,
                is CNBUpdatingStoryItem -> {
                    ArticleViewModel::class.java
                }

                is CNBTopicItem -> {
                    ItemListViewModel::class.java
                }

                else -> {
                    null
                }
            }
            return modelClass
        }
    }
}
