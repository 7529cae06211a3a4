/*
 * Carries the local fragment's three navigation arguments, apiEndpoint, itemTitle and localLabel,
 * and converts them to and from a Bundle or a SavedStateHandle. Each value may be null, but each
 * key is required. The writers store every key even when its value is null, and the readers throw
 * IllegalArgumentException when a key is absent. A round trip through either store therefore
 * rebuilds an equal instance.
 */
package com.obrirel.apps.caldelin.ui.fragments.localTab

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LocalFragmentArgs(
  val apiEndpoint: String?,
  val itemTitle: String?,
  val localLabel: String?
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Every key is written even when its value is null, so fromBundle accepts the result.
    result.putString("apiEndpoint", this.apiEndpoint)
    result.putString("itemTitle", this.itemTitle)
    result.putString("localLabel", this.localLabel)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("apiEndpoint", this.apiEndpoint)
    result.set("itemTitle", this.itemTitle)
    result.set("localLabel", this.localLabel)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LocalFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(LocalFragmentArgs::class.java.classLoader)
      val __apiEndpoint : String?
      if (bundle.containsKey("apiEndpoint")) {
        __apiEndpoint = bundle.getString("apiEndpoint")
      } else {
        throw IllegalArgumentException("Required argument \"apiEndpoint\" is missing and does not have an android:defaultValue")
      }
      val __itemTitle : String?
      if (bundle.containsKey("itemTitle")) {
        __itemTitle = bundle.getString("itemTitle")
      } else {
        throw IllegalArgumentException("Required argument \"itemTitle\" is missing and does not have an android:defaultValue")
      }
      val __localLabel : String?
      if (bundle.containsKey("localLabel")) {
        __localLabel = bundle.getString("localLabel")
      } else {
        throw IllegalArgumentException("Required argument \"localLabel\" is missing and does not have an android:defaultValue")
      }
      return LocalFragmentArgs(__apiEndpoint, __itemTitle, __localLabel)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LocalFragmentArgs {
      val __apiEndpoint : String?
      if (savedStateHandle.contains("apiEndpoint")) {
        __apiEndpoint = savedStateHandle["apiEndpoint"]
      } else {
        throw IllegalArgumentException("Required argument \"apiEndpoint\" is missing and does not have an android:defaultValue")
      }
      val __itemTitle : String?
      if (savedStateHandle.contains("itemTitle")) {
        __itemTitle = savedStateHandle["itemTitle"]
      } else {
        throw IllegalArgumentException("Required argument \"itemTitle\" is missing and does not have an android:defaultValue")
      }
      val __localLabel : String?
      if (savedStateHandle.contains("localLabel")) {
        __localLabel = savedStateHandle["localLabel"]
      } else {
        throw IllegalArgumentException("Required argument \"localLabel\" is missing and does not have an android:defaultValue")
      }
      return LocalFragmentArgs(__apiEndpoint, __itemTitle, __localLabel)
    }
  }
}
