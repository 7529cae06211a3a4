/*
 * Carries five nullable string arguments for the web feature screen and converts them to and from
 * a Bundle or a SavedStateHandle under the same five keys. Reading back requires the first four
 * keys to be present, even when their values are null, and throws IllegalArgumentException
 * otherwise. localMarket alone may be absent, and then it becomes null. Both write methods store
 * every key, nulls included, so whatever they produce reads back through the matching from method.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class WebFeatureFragmentArgs(
  val webfeatureUrl: String?,
  val html: String?,
  val headline: String?,
  val topicSlug: String?,
  val localMarket: String? = null
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("webfeatureUrl", this.webfeatureUrl)
    result.putString("html", this.html)
    result.putString("headline", this.headline)
    result.putString("topicSlug", this.topicSlug)
    result.putString("localMarket", this.localMarket)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    // Writes all five keys, nulls included, so fromSavedStateHandle passes its presence checks on
    // the result.
    val result = SavedStateHandle()
    result.set("webfeatureUrl", this.webfeatureUrl)
    result.set("html", this.html)
    result.set("headline", this.headline)
    result.set("topicSlug", this.topicSlug)
    result.set("localMarket", this.localMarket)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WebFeatureFragmentArgs {
      // Sets this class's loader on the bundle before any get call, since reads may unparcel its
      // contents.
      bundle.setClassLoader(WebFeatureFragmentArgs::class.java.getClassLoader())
      val __webfeatureUrl : String?
      if (bundle.containsKey("webfeatureUrl")) {
        __webfeatureUrl = bundle.getString("webfeatureUrl")
      } else {
        throw IllegalArgumentException("Required argument \"webfeatureUrl\" is missing and does not have an android:defaultValue")
      }
      val __html : String?
      if (bundle.containsKey("html")) {
        __html = bundle.getString("html")
      } else {
        throw IllegalArgumentException("Required argument \"html\" is missing and does not have an android:defaultValue")
      }
      val __headline : String?
      if (bundle.containsKey("headline")) {
        __headline = bundle.getString("headline")
      } else {
        throw IllegalArgumentException("Required argument \"headline\" is missing and does not have an android:defaultValue")
      }
      val __topicSlug : String?
      if (bundle.containsKey("topicSlug")) {
        __topicSlug = bundle.getString("topicSlug")
      } else {
        throw IllegalArgumentException("Required argument \"topicSlug\" is missing and does not have an android:defaultValue")
      }
      // This is the only optional argument: an absent key yields null, which matches the
      // constructor default.
      val __localMarket : String?
      if (bundle.containsKey("localMarket")) {
        __localMarket = bundle.getString("localMarket")
      } else {
        __localMarket = null
      }
      // For example, a bundle holding only the four required keys yields an instance whose
      // localMarket is null.
      return WebFeatureFragmentArgs(__webfeatureUrl, __html, __headline, __topicSlug, __localMarket)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): WebFeatureFragmentArgs {
      val __webfeatureUrl : String?
      if (savedStateHandle.contains("webfeatureUrl")) {
        // The indexed get is cast to String? here, so a non-String value stored under this key
        // fails with ClassCastException.
        __webfeatureUrl = savedStateHandle["webfeatureUrl"]
      } else {
        throw IllegalArgumentException("Required argument \"webfeatureUrl\" is missing and does not have an android:defaultValue")
      }
      val __html : String?
      if (savedStateHandle.contains("html")) {
        __html = savedStateHandle["html"]
      } else {
        throw IllegalArgumentException("Required argument \"html\" is missing and does not have an android:defaultValue")
      }
      val __headline : String?
      if (savedStateHandle.contains("headline")) {
        __headline = savedStateHandle["headline"]
      } else {
        throw IllegalArgumentException("Required argument \"headline\" is missing and does not have an android:defaultValue")
      }
      val __topicSlug : String?
      if (savedStateHandle.contains("topicSlug")) {
        __topicSlug = savedStateHandle["topicSlug"]
      } else {
        throw IllegalArgumentException("Required argument \"topicSlug\" is missing and does not have an android:defaultValue")
      }
      // This mirrors fromBundle: a missing localMarket becomes null instead of throwing.
      val __localMarket : String?
      if (savedStateHandle.contains("localMarket")) {
        __localMarket = savedStateHandle["localMarket"]
      } else {
        __localMarket = null
      }
      return WebFeatureFragmentArgs(__webfeatureUrl, __html, __headline, __topicSlug, __localMarket)
    }
  }
}
