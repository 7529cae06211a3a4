/*
 * Wraps android.util.Log, sending every message under one fixed tag and putting the caller's tag
 * at the start of the text. debuggable starts as true; debugMode switches i, d, v and
 * logMethodName on or off, while e and w always log.
 */
package com.obrirel.apps.caldelin.utils

import android.util.Log

object Logging {
    private const val DEBUG_TAG = "CaldeLinMobileDEBUG"
    var debugMode: Boolean
        get() = debuggable
        set(isEnabled) {
            debuggable = isEnabled
        }
    private var debuggable = true

    fun i(tag: String?, message: String) {
        if (debuggable) Log.i(DEBUG_TAG, "$tag: $message")
    }

    fun d(tag: String?, message: String) {
        if (debuggable) Log.d(DEBUG_TAG, "$tag: $message")
    }

    fun e(tag: String?, message: String) {
        Log.e(DEBUG_TAG, "$tag: $message")
    }

    fun e(tag: String?, message: String, ex: Exception?) {
        Log.e(DEBUG_TAG, "$tag: $message", ex)
    }

    fun w(tag: String?, message: String) {
        Log.w(DEBUG_TAG, "$tag: $message")
    }

    fun v(tag: String?, message: String) {
        if (debuggable) Log.v(DEBUG_TAG, "$tag: $message")
    }

    /**
     * Index 3 passes over the frames of the stack-trace call and of this method, so on Android it
     * names the method that called logMethodName. An extra wrapper in between would change which
     * name comes out.
     */
    fun logMethodName(message: String) {
        if (debuggable) {
            val methodName = "${Thread.currentThread().stackTrace[3].methodName}()"
            Log.d(DEBUG_TAG, "$message:: $methodName")
        }
    }
}
