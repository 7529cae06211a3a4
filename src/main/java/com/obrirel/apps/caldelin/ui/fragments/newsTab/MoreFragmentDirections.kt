/*
 * Builds the NavDirections for the actions leading out of the More screen. The argument-free
 * actions use ActionOnlyNavDirections with just their action id. The topic action is a private
 * data class that puts topicSlug and topicEndpoint into a new Bundle under those keys each time
 * arguments is read. The private constructor leaves the companion's factory methods as the only
 * entry points.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obrirel.apps.caldelin.R

class MoreFragmentDirections private constructor() {
  private data class ActionMoreFragmentToTopicFragment(
    val topicSlug: String?,
    val topicEndpoint: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_moreFragment_to_topicFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null slug or endpoint is stored as a null value under its key.
        result.putString("topicSlug", this.topicSlug)
        result.putString("topicEndpoint", this.topicEndpoint)
        return result
      }
  }

  companion object {
    public fun actionMoreFragmentToDataUsageFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_moreFragment_to_dataUsageFragment)

    public fun actionMoreFragmentToTopicFragment(topicSlug: String?, topicEndpoint: String?): NavDirections =
        ActionMoreFragmentToTopicFragment(topicSlug, topicEndpoint)

    public fun actionMoreFragmentToLocalSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_moreFragment_to_localSettingsFragment)

    public fun actionMoreFragmentToManageNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_moreFragment_to_manageNotificationsFragment)
  }
}
