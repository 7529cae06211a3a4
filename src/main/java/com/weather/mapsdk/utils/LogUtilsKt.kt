/*
 * Logging helpers that write every message under the "MapSDKv2" tag, prefixed with the receiver's
 * class name, and only when TWCMapSDK enables that level.
 */
package com.weather.mapsdk.utils

import android.util.Log
import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.enums.TWCLogLevel

internal val <T : Any> T.TAG: String
    get() = "MapSDKv2"

/**
 * Because T is reified, this is the static type at the call site, not the runtime class.
 */
internal inline val <reified T : Any> T.TYPE: String
    get() = "${T::class.java.simpleName}: "

/**
 * The inline functions skip building the message string when the level is disabled.
 */
internal inline fun <reified T : Any> T.logV(message: String) {
    if (TWCMapSDK.isLogEnabled(TWCLogLevel.Verbose))
        Log.v("MapSDKv2", "${T::class.java.simpleName}: $message")
}
internal inline fun <reified T : Any> T.logD(message: String) {
    if (TWCMapSDK.isLogEnabled(TWCLogLevel.Debug))
        Log.d("MapSDKv2", "${T::class.java.simpleName}: $message")
}
internal inline fun <reified T : Any> T.logI(message: String) {
    if (TWCMapSDK.isLogEnabled(TWCLogLevel.Info))
        Log.i("MapSDKv2", "${T::class.java.simpleName}: $message")
}
internal inline fun <reified T : Any> T.logW(message: String) {
    if (TWCMapSDK.isLogEnabled(TWCLogLevel.Warning))
        Log.w("MapSDKv2", "${T::class.java.simpleName}: $message")
}
internal inline fun <reified T : Any> T.logE(message: String) {
    if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error))
        Log.e("MapSDKv2", "${T::class.java.simpleName}: $message")
}
