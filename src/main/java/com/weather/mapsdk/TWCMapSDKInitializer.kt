/*
 * Static entry point that returns the SDK instance for a given context.
 */
package com.weather.mapsdk

import android.content.Context

open class TWCMapSDKInitializer {
    companion object {
        fun get(context: Context): TWCMapSDK {
            return TWCMapSDK.getInstance(context)
        }
    }
}
