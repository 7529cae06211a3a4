/*
 * Builds the navigation requests that leave the topic screen. The article action carries a
 * nullable article URL, HTML text and topic slug, and two actions without arguments go to local
 * settings and notification management. Only the NavDirections interface is exposed, and the
 * private constructor keeps this holder from being created.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obrirel.apps.caldelin.R

class TopicFragmentDirections private constructor() {
  private data class ActionTopicFragmentToArticleFragment(
    val articleUrl: String?,
    val html: String?,
    val topicSlug: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_topicFragment_toArticleFragment

    /**
     * A new Bundle is built on every read, with all three keys written whether their values are
     * null or not.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("articleUrl", this.articleUrl)
        result.putString("html", this.html)
        result.putString("topicSlug", this.topicSlug)
        return result
      }
  }

  companion object {
    public fun actionTopicFragmentToArticleFragment(
      articleUrl: String?,
      html: String?,
      topicSlug: String?
    ): NavDirections = ActionTopicFragmentToArticleFragment(articleUrl, html, topicSlug)

    public fun actionTopicFragmentToLocalSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_topicFragment_to_localSettingsFragment)

    public fun actionTopicFragmentToManageNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_topicFragment_to_manageNotificationsFragment)
  }
}
