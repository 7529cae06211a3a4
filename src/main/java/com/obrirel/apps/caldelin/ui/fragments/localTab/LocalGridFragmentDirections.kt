/*
 * Builds NavDirections for leaving the local grid screen. One action packs three nullable strings
 * into a Bundle under fixed keys, and the other two carry only an action ID. Callers get instances
 * through the companion factories, since the outer class cannot be constructed.
 */
package com.obrirel.apps.caldelin.ui.fragments.localTab

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obrirel.apps.caldelin.R

class LocalGridFragmentDirections private constructor() {
  private data class ActionLocalGridToFrontdoor(
    val apiEndpoint: String?,
    val itemTitle: String?,
    val localLabel: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_localGrid_to_frontdoor

    /**
     * A new Bundle is built on every read. Null arguments are still stored under their keys, so
     * the receiving screen sees each key present.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("apiEndpoint", this.apiEndpoint)
        result.putString("itemTitle", this.itemTitle)
        result.putString("localLabel", this.localLabel)
        return result
      }
  }

  companion object {
    public fun actionLocalGridToFrontdoor(
      apiEndpoint: String?,
      itemTitle: String?,
      localLabel: String?
    ): NavDirections = ActionLocalGridToFrontdoor(apiEndpoint, itemTitle, localLabel)

    public fun actionLocalGridFragmentToLocalSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_localGridFragment_to_localSettingsFragment)

    public fun actionLocalGridFragmentToManageNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_localGridFragment_to_manageNotificationsFragment)
  }
}
