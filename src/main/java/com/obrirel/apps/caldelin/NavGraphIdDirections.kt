/*
 * Builds NavDirections for four global actions of the navigation graph. Each companion function
 * wraps its arguments in a private data class, whose actionId names the graph action and whose
 * arguments getter packs the fields into a Bundle under fixed keys. These keys must match the
 * argument names declared for each destination.
 */
package com.obrirel.apps.caldelin

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * Global actions of the main navigation graph: they reach the article, local, show and topic
 * screens from any destination.
 */
class NavGraphIdDirections private constructor() {
  /**
   * localMarket defaults to null, so callers with only three values can leave it out; it is still
   * put into the Bundle as a null entry.
   */
  private data class ActionGlobalToArticleFragment(
    val articleUrl: String?,
    val html: String?,
    val topicSlug: String?,
    val localMarket: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_global_to_articleFragment

    /**
     * Builds a new Bundle on each read, so changing one returned Bundle does not affect another.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("articleUrl", this.articleUrl)
        result.putString("html", this.html)
        result.putString("topicSlug", this.topicSlug)
        result.putString("localMarket", this.localMarket)
        return result
      }
  }

  private data class ActionGlobalToLocalFragment(
    val apiEndpoint: String?,
    val itemTitle: String?,
    val localLabel: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_global_to_localFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("apiEndpoint", this.apiEndpoint)
        result.putString("itemTitle", this.itemTitle)
        result.putString("localLabel", this.localLabel)
        return result
      }
  }

  private data class ActionGlobalToShowFragment(
    val showLabel: String?,
    val showFeedUrl: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_global_to_showFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("showLabel", this.showLabel)
        result.putString("showFeedUrl", this.showFeedUrl)
        return result
      }
  }

  private data class ActionGlobalToTopicFragment(
    val topicSlug: String?,
    val topicEndpoint: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_global_to_topicFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("topicSlug", this.topicSlug)
        result.putString("topicEndpoint", this.topicEndpoint)
        return result
      }
  }

  /**
   * The data classes are private, so callers see only the NavDirections type that these factories
   * return. Because they are data classes, two directions with equal arguments compare equal.
   */
  companion object {
    public fun actionGlobalToArticleFragment(
      articleUrl: String?,
      html: String?,
      topicSlug: String?,
      localMarket: String? = null
    ): NavDirections = ActionGlobalToArticleFragment(articleUrl, html, topicSlug, localMarket)

    public fun actionGlobalToLocalFragment(
      apiEndpoint: String?,
      itemTitle: String?,
      localLabel: String?
    ): NavDirections = ActionGlobalToLocalFragment(apiEndpoint, itemTitle, localLabel)

    public fun actionGlobalToShowFragment(showLabel: String?, showFeedUrl: String?): NavDirections =
        ActionGlobalToShowFragment(showLabel, showFeedUrl)

    public fun actionGlobalToTopicFragment(topicSlug: String?, topicEndpoint: String?): NavDirections =
        ActionGlobalToTopicFragment(topicSlug, topicEndpoint)
  }
}
