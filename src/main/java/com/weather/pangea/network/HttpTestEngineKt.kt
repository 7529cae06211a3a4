/*
 * Builds an HttpClient wired to a fresh HttpTestEngine and supplies the settings reductions used
 * to key and match test requests.
 */
package com.weather.pangea.network

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Returns the engine alongside the client so tests can register responses. SupervisorJob keeps one
 * failed worker from cancelling the rest of the scope.
 */
fun createTestClient(dispatcher: CoroutineDispatcher, workerCount: Int = 16, priorityEnabled: Boolean = true): Pair<HttpClient, HttpTestEngine> {
    val testEngine = HttpTestEngine()
    return HttpClient(
        engine = testEngine,
        workDispatcher = WorkDispatcher(
            scope = CoroutineScope(SupervisorJob() + dispatcher),
            workerCount = workerCount,
            priorityEnabled = priorityEnabled
        )
    ) to testEngine
}

/**
 * Splits only at the first '?' and sorts whole "key=value" strings, so "u?b=2&a=1" becomes
 * "u?a=1&b=2". A URL without '?' is unchanged.
 */
internal fun HttpRequestSettings.normalize(): HttpRequestSettings = this.copy(
    url = url.split('?', limit = 2).let { parts ->
        if (parts.size <= 1) url
        else parts[0] + '?' + parts[1].split('&').sorted().joinToString("&")
    }
)

/**
 * Forcing both flags to true makes settings that differ only in them compare equal.
 */
internal fun HttpRequestSettings.clearPropertiesNotInRequest(): HttpRequestSettings = copy(
    cookiesEnabled = true,
    cacheEnabled = true
)
