/*
 * Stores a randomly chosen pair of session letter and subsession digit in the app's private shared
 * preferences, and reads the pair back as a SessionInfo. Until setSessionAndSubses has run,
 * getSessionAndSubses returns empty strings.
 */
package com.obrirel.apps.caldelin.ads

import android.content.Context
import android.content.SharedPreferences
import kotlin.random.Random

object SessionAndSubses {
    private const val PREFERENCES_FILE_NAME = "CaldeLinApp"
    fun sharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            PREFERENCES_FILE_NAME,
            Context.MODE_PRIVATE
        )
    }


     fun setSessionAndSubses(context: Context) {
        val preferences = sharedPreferences(context)

        val editor = preferences.edit()

        val alphaArray = arrayOf("a","b","c","d")
        // One index from 0 to 3 (the upper bound 4 is exclusive) picks from both arrays, so the
        // two values always match up: index 2 stores "c" and "3".
        val number = Random.nextInt(0,4)
        editor.putString("session", alphaArray[number].toString())

        val numArray = arrayOf("1","2","3","4")
        editor.putString("subses", numArray[number].toString())

        editor.apply()
    }

    fun getSessionAndSubses(context: Context): SessionInfo {
        val preferences = sharedPreferences(context)
        // A key that was never written reads back as an empty string.
        val session = preferences.getString("session", "").toString()
        val subsession = preferences.getString("subses", "").toString()
        return SessionInfo(session, subsession)
    }
}
