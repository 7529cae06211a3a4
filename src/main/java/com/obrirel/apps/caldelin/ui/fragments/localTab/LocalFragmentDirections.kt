/*
 * Supplies the navigation actions out of the local fragment. Two of them carry no arguments. The
 * topic action packs topicSlug and topicEndpoint, either of which may be null, into its arguments
 * Bundle.
 */
package com.obrirel.apps.caldelin.ui.fragments.localTab

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obrirel.apps.caldelin.R

class LocalFragmentDirections private constructor() {
  private data class ActionLocalFragmentToTopicFragment(
    val topicSlug: String?,
    val topicEndpoint: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_localFragment_to_topicFragment

    /**
     * A new Bundle is built on each read, so changes to a returned Bundle do not affect later
     * reads.
     */
    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        result.putString("topicSlug", this.topicSlug)
        result.putString("topicEndpoint", this.topicEndpoint)
        return result
      }
  }

  companion object {
    fun actionLocalFragmentToTopicFragment(
      topicSlug: String?,
      topicEndpoint: String?
    ): NavDirections = ActionLocalFragmentToTopicFragment(topicSlug,
        topicEndpoint)

    fun actionLocalFragmentToManageNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_localFragment_to_manageNotificationsFragment)

    fun actionLocalFragmentToLocalSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_localFragment_to_localSettingsFragment)
  }
}
