/*
 * Carries the label and feed URL that a show screen receives as navigation arguments, and converts
 * them to and from a Bundle or a SavedStateHandle under the keys "showLabel" and "showFeedUrl".
 * The readers invert the writers, so passing toBundle's output to fromBundle gives an equal
 * object. Both keys must be present, but either value may be null.
 */
package com.obrirel.apps.caldelin.ui.fragments.showsTab

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ShowFragmentArgs(
  val showLabel:String?,
  val showFeedUrl:String?
):NavArgs{

    fun toBundle():Bundle{
        // Both keys are written even when their values are null, so fromBundle's presence checks
        // pass on a round trip.
        val result=Bundle()
        result.putString("showLabel",showLabel)
        result.putString("showFeedUrl",showFeedUrl)
        return result
    }

    fun toSavedStateHandle():SavedStateHandle{
        val result=SavedStateHandle()
        result["showLabel"]=showLabel
        result["showFeedUrl"]=showFeedUrl
        return result
    }

    companion object{
        @JvmStatic
        fun fromBundle(bundle:Bundle):ShowFragmentArgs{
            // Gives the bundle this class's loader before any value is read from it.
            bundle.setClassLoader(ShowFragmentArgs::class.java.classLoader)
            val __showLabel : String? 
            if(bundle.containsKey("showLabel")){
                // A key that holds null passes the check and gives a null label; only an absent
                // key throws.
                __showLabel=bundle.getString("showLabel")        } else {            throw IllegalArgumentException("Required argument \"showLabel\" is missing and does not have an android:defaultValue")        }        
            val __showFeedUrl : String? 
            if(bundle.containsKey("showFeedUrl")){
                __showFeedUrl=bundle.getString("showFeedUrl")        } else {            throw IllegalArgumentException("Required argument \"showFeedUrl\" is missing and does not have an android:defaultValue")        };        return ShowFragmentArgs(__showLabel,__showFeedUrl)}

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle:SavedStateHandle):ShowFragmentArgs{
            // Follows the same rule as fromBundle: a missing key throws IllegalArgumentException,
            // while a stored null is accepted.
            val __showLabel : String? 
            if(savedStateHandle.contains("showLabel")){
                __showLabel=savedStateHandle["showLabel"]        } else {            throw IllegalArgumentException("Required argument \"showLabel\" is missing and does not have an android:defaultValue")        }        
            val __showFeedUrl : String? 
            if(savedStateHandle.contains("showFeedUrl")){
                __showFeedUrl=savedStateHandle["showFeedUrl"]        } else {            throw IllegalArgumentException("Required argument \"showFeedUrl\" is missing and does not have an android:defaultValue")        };        return ShowFragmentArgs(__showLabel,__showFeedUrl)}
    }
}
