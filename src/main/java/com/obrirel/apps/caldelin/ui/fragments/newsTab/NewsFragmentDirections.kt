/*
 * Builds the navigation actions that leave the news screen; each companion factory returns a
 * NavDirections that pairs an action id from R with a Bundle of arguments for a NavController.
 * Actions that carry strings use private data classes that build a new Bundle on every read of
 * arguments, while the rest use ActionOnlyNavDirections with no arguments. The private constructor
 * leaves the companion factories as the only way to get these objects.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obrirel.apps.caldelin.R

class NewsFragmentDirections private constructor() {
    /**
     * As a data class, two instances with the same slug and endpoint are equal and share a hash
     * code.
     */
    private data class ActionNewsFragmentToTopicFragment(val topicSlug: String?, val topicEndpoint: String?) : NavDirections {
        override val actionId: Int = R.id.action_newsFragment_to_topicFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null value is still stored under its key, so the destination sees the key with
                // a null string.
                result.putString("topicSlug", this.topicSlug)
                result.putString("topicEndpoint", this.topicEndpoint)
                return result
            }
    }

    private data class ActionNewsFragmentToShowFragment(val showLabel: String?, val showFeedUrl: String?) : NavDirections {
        override val actionId: Int = R.id.action_newsFragment_to_showFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("showLabel", this.showLabel)
                result.putString("showFeedUrl", this.showFeedUrl)
                return result
            }
    }

    companion object {
        fun actionNewsFragmentToTopicFragment(topicSlug: String?, topicEndpoint: String?): NavDirections = ActionNewsFragmentToTopicFragment(topicSlug, topicEndpoint)

        fun actionNewsFragmentToMoreFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_newsFragment_to_moreFragment)

        fun actionNewsFragmentToShowFragment(showLabel: String?, showFeedUrl: String?): NavDirections = ActionNewsFragmentToShowFragment(showLabel, showFeedUrl)

        fun actionNewsFragmentToLocalSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_newsFragment_to_localSettingsFragment)

        fun actionNewsFragmentToManageNotificationsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_newsFragment_to_manageNotificationsFragment)
    }
}
