/*
 * Holds the four nullable string arguments of an article screen and converts them to and from a
 * Bundle and a SavedStateHandle. The string keys used for writing and for reading must stay
 * identical. articleUrl, html and topicSlug must be present as keys, although their values may be
 * null. localMarket may be absent and then becomes null.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * As a data class, two instances are equal when all four fields match.
 */
data class ArticleFragmentArgs(
  val articleUrl: String?,
  val html: String?,
  val topicSlug: String?,
  val localMarket: String? = null,
) : NavArgs {
  /**
   * Every field is written, nulls included, so all keys exist and fromBundle can read this bundle
   * back without throwing.
   */
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("articleUrl", this.articleUrl)
    result.putString("html", this.html)
    result.putString("topicSlug", this.topicSlug)
    result.putString("localMarket", this.localMarket)
    return result
  }

  /**
   * Writes the same keys as toBundle, so fromSavedStateHandle accepts the result.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("articleUrl", this.articleUrl)
    result.set("html", this.html)
    result.set("topicSlug", this.topicSlug)
    result.set("localMarket", this.localMarket)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ArticleFragmentArgs {
      // Sets the loader the bundle uses to unparcel its contents, before any key is read.
      bundle.setClassLoader(ArticleFragmentArgs::class.java.classLoader)
      val __articleUrl : String?
      if (bundle.containsKey("articleUrl")) {
        __articleUrl = bundle.getString("articleUrl")
      } else {
        throw IllegalArgumentException("Required argument \"articleUrl\" is missing and does not have an android:defaultValue")
      }
      val __html : String?
      if (bundle.containsKey("html")) {
        __html = bundle.getString("html")
      } else {
        throw IllegalArgumentException("Required argument \"html\" is missing and does not have an android:defaultValue")
      }
      val __topicSlug : String?
      if (bundle.containsKey("topicSlug")) {
        __topicSlug = bundle.getString("topicSlug")
      } else {
        throw IllegalArgumentException("Required argument \"topicSlug\" is missing and does not have an android:defaultValue")
      }
      // The only optional argument, matching the constructor default of null.
      val __localMarket : String?
      if (bundle.containsKey("localMarket")) {
        __localMarket = bundle.getString("localMarket")
      } else {
        __localMarket = null
      }
      return ArticleFragmentArgs(__articleUrl, __html, __topicSlug, __localMarket)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ArticleFragmentArgs {
      val __articleUrl : String?
      if (savedStateHandle.contains("articleUrl")) {
        __articleUrl = savedStateHandle["articleUrl"]
      } else {
        throw IllegalArgumentException("Required argument \"articleUrl\" is missing and does not have an android:defaultValue")
      }
      val __html : String?
      if (savedStateHandle.contains("html")) {
        __html = savedStateHandle["html"]
      } else {
        throw IllegalArgumentException("Required argument \"html\" is missing and does not have an android:defaultValue")
      }
      val __topicSlug : String?
      if (savedStateHandle.contains("topicSlug")) {
        __topicSlug = savedStateHandle["topicSlug"]
      } else {
        throw IllegalArgumentException("Required argument \"topicSlug\" is missing and does not have an android:defaultValue")
      }
      val __localMarket : String?
      if (savedStateHandle.contains("localMarket")) {
        __localMarket = savedStateHandle["localMarket"]
      } else {
        __localMarket = null
      }
      return ArticleFragmentArgs(__articleUrl, __html, __topicSlug, __localMarket)
    }
  }
}
