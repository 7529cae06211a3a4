/*
 * Builds the NavDirections for leaving the shows grid. One action opens a single show and passes
 * its label and feed URL. Two others open local settings or notification management with no
 * arguments.
 */
package com.obrirel.apps.caldelin.ui.fragments.showsTab

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obrirel.apps.caldelin.R

class ShowsGridFragmentDirections private constructor(){

      private data class ActionShowsToShowFragment(
        val showLabel:String?,
        val showFeedUrl:String?
    ):NavDirections{

          override val actionId:Int=R.id.action_shows_to_showFragment
          override val arguments:Bundle
              get(){
                  val result=Bundle()
                  // These keys match the ones ShowFragmentArgs.fromBundle requires, so that check
                  // never throws on this route, though the values may be null.
                  result.putString("showLabel",this.showLabel)
                  result.putString("showFeedUrl",this.showFeedUrl)
                  return result
              }
      }

    companion object {
          /**
           * The caller passes both values directly; null is allowed and arrives as a stored null.
           */
          public fun actionShowsToShowFragment(showLabel:String?,showFeedUrl:String?):NavDirections=
                    ActionShowsToShowFragment(showLabel,showFeedUrl)

          public fun
                    actionShowsFragmentToLocalSettingsFragment():NavDirections=
                    ActionOnlyNavDirections(R.id.action_showsFragment_to_localSettingsFragment)

          public fun
                    actionShowsFragmentToManageNotificationsFragment():NavDirections=
                    ActionOnlyNavDirections(R.id.action_showsFragment_to_manageNotificationsFragment)
    }
}
