/*
 * Builds the NavDirections a show screen uses to open an article, local settings or notification
 * management. The article action packs three nullable strings into a Bundle. The other two actions
 * carry only an action ID and no arguments.
 */
package com.obrirel.apps.caldelin.ui.fragments.showsTab

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obrirel.apps.caldelin.R

class ShowFragmentDirections private constructor(){

      /**
       * Because this is a data class, two actions with equal URL, html and slug compare equal.
       */
      private data class ActionTopicFragmentToArticleFragment(
        val articleUrl:String?,
        val html:String?,
        val topicSlug:String?
    ):NavDirections{

          override val actionId:Int=R.id.action_topicFragment_toArticleFragment
          override val arguments:Bundle
              get(){
                  val result=Bundle()
                  result.putString("articleUrl",this.articleUrl)
                  result.putString("html",this.html)
                  result.putString("topicSlug",this.topicSlug)
                  return result
              }
      }

    companion object {
          public fun actionTopicFragmentToArticleFragment(
            articleUrl:String?,
            html:String?,
            topicSlug:String?
        ):NavDirections=ActionTopicFragmentToArticleFragment(articleUrl,html,topicSlug)

          /**
           * ActionOnlyNavDirections supplies an empty argument Bundle.
           */
          public fun actionShowFragmentToLocalSettingsFragment():NavDirections=ActionOnlyNavDirections(R.id.action_showFragment_to_localSettingsFragment)

          public fun actionShowFragmentToManageNotificationsFragment():NavDirections=ActionOnlyNavDirections(R.id.action_showFragment_to_manageNotificationsFragment)
    }
}
