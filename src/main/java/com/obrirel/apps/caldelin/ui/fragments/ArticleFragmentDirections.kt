/*
 * Builds the navigation requests that leave the article screen. One action goes to the topic
 * screen with two nullable string arguments, and two actions without arguments go to local
 * settings and notification management. Callers only ever see the NavDirections interface.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obrirel.apps.caldelin.R

class ArticleFragmentDirections private constructor() {
  private data class ActionArticleToTopicFragment(
    val topicSlug: String?,
    val topicEndpoint: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_article_to_topicFragment

    /**
     * A new Bundle is built on every read, using the keys that TopicFragmentArgs.fromBundle
     * requires; null values are still written, so both keys are always present.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("topicSlug", this.topicSlug)
        result.putString("topicEndpoint", this.topicEndpoint)
        return result
      }
  }

  companion object {
    public fun actionArticleToTopicFragment(topicSlug: String?, topicEndpoint: String?):
        NavDirections = ActionArticleToTopicFragment(topicSlug, topicEndpoint)

    public fun actionArticleFragmentToLocalSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_articleFragment_to_localSettingsFragment)

    public fun actionArticleFragmentToManageNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_articleFragment_to_manageNotificationsFragment)
  }
}
