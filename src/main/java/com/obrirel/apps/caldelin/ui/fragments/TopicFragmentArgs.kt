/*
 * Holds the two topic-screen arguments and converts them to and from a Bundle or a
 * SavedStateHandle under the keys "topicSlug" and "topicEndpoint". Both readers require each key
 * to exist but accept null under it. A caller must therefore put both keys even when it has no
 * value to pass.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TopicFragmentArgs(
  val topicSlug: String?,
  val topicEndpoint: String?
) : NavArgs {
  /**
   * Null fields are still stored under their keys, so the result can be read back by fromBundle
   * without throwing.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("topicSlug", this.topicSlug)
    result.putString("topicEndpoint", this.topicEndpoint)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("topicSlug", this.topicSlug)
    result.set("topicEndpoint", this.topicEndpoint)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TopicFragmentArgs {
      // Sets the loader the bundle uses to unparcel its contents, before any key is checked or
      // read.
      bundle.setClassLoader(TopicFragmentArgs::class.java.classLoader)
      val __topicSlug : String?
      if (bundle.containsKey("topicSlug")) {
        __topicSlug = bundle.getString("topicSlug")
      } else {
        throw IllegalArgumentException("Required argument \"topicSlug\" is missing and does not have an android:defaultValue")
      }
      val __topicEndpoint : String?
      if (bundle.containsKey("topicEndpoint")) {
        __topicEndpoint = bundle.getString("topicEndpoint")
      } else {
        throw IllegalArgumentException("Required argument \"topicEndpoint\" is missing and does not have an android:defaultValue")
      }
      return TopicFragmentArgs(__topicSlug, __topicEndpoint)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TopicFragmentArgs {
      val __topicSlug : String?
      if (savedStateHandle.contains("topicSlug")) {
        __topicSlug = savedStateHandle.get<String?>("topicSlug")
      } else {
        throw IllegalArgumentException("Required argument \"topicSlug\" is missing and does not have an android:defaultValue")
      }
      val __topicEndpoint : String?
      if (savedStateHandle.contains("topicEndpoint")) {
        __topicEndpoint = savedStateHandle.get<String?>("topicEndpoint")
      } else {
        throw IllegalArgumentException("Required argument \"topicEndpoint\" is missing and does not have an android:defaultValue")
      }
      return TopicFragmentArgs(__topicSlug, __topicEndpoint)
    }
  }
}
