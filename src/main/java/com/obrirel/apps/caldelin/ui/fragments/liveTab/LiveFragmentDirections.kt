/*
 * Supplies the navigation actions out of the live tab. Each companion function wraps one
 * navigation-graph action id in an ActionOnlyNavDirections, which carries no arguments, for a
 * NavController to follow.
 */
package com.obrirel.apps.caldelin.ui.fragments.liveTab

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obrirel.apps.caldelin.R

class LiveFragmentDirections private constructor() {
    companion object {
        fun actionLiveFragmentToManageNotificationsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_liveFragment_to_manageNotificationsFragment)

        fun actionLiveFragmentToLocalSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_liveFragment_to_localSettingsFragment)
    }
}
