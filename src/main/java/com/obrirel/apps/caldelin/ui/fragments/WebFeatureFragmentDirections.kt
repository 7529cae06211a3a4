/*
 * Builds navigation directions out of the web feature screen. One leads to the topic screen and
 * carries topicSlug and topicEndpoint as Bundle strings. The other two lead to local settings and
 * notification management and take no arguments. The private constructor leaves the companion
 * factories as the only way to get them.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obrirel.apps.caldelin.R

class WebFeatureFragmentDirections private constructor() {
  private data class ActionWebfeatureToTopicFragment(
    val topicSlug: String?,
    val topicEndpoint: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_webfeature_to_topicFragment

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
    fun actionWebfeatureToTopicFragment(topicSlug: String?, topicEndpoint: String?):
        NavDirections = ActionWebfeatureToTopicFragment(topicSlug, topicEndpoint)

    fun actionWebfeatureFragmentToLocalSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_webfeatureFragment_to_localSettingsFragment)

    fun actionWebfeatureFragmentToManageNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_webfeatureFragment_to_manageNotificationsFragment)
  }
}
