/*
 * Builds a User-Agent string once, lazily. It prefers the http.agent system property, otherwise
 * fills a Dalvik-style template from Build fields, and falls back to a fixed browser-like string
 * if any step throws. System-property and Build reads go through small internal wrapper objects.
 */
package com.zalravio.android.avia.common.util

import android.os.Build

import com.zalravio.android.avia.common.logging.AviaLog

import kotlin.jvm.JvmStatic

object AviaUserAgent {

    internal object SystemWrapper {
        fun getProperty(key: String): String? {
            return System.getProperty(key)
        }
    }

    internal object BuildWrapper {
        val MODEL: String get() = Build.MODEL
        val DEVICE: String get() = Build.DEVICE
        val VERSION_RELEASE: String get() = Build.VERSION.RELEASE
    }

    @JvmStatic
    val userAgent: String by lazy { generateUserAgent() }

    private const val USER_AGENT_TEMPLATE = "Dalvik/2.1.0 (%s; U; Android %s; %s Build/%s)"
    private const val DEFAULT_USER_AGENT =
        "Mozilla/5.0 (Linux; Android) AppleWebKit/0.0 (KHTML, like Gecko) Chrome/0.0.0 Mobile Safari/0.0"

    internal fun generateUserAgent(): String {
        return try {
            // A null property falls through to the template; for example, release 13, model M1 and
            // device d1 give Dalvik/2.1.0 (Linux; U; Android 13; M1 Build/d1).
            SystemWrapper.getProperty("http.agent") ?: String.format(
                USER_AGENT_TEMPLATE,
                "Linux",
                BuildWrapper.VERSION_RELEASE,
                BuildWrapper.MODEL,
                BuildWrapper.DEVICE
            )
        } catch (e: Exception) {
            AviaLog.e(e)
            DEFAULT_USER_AGENT
        }
    }
}
