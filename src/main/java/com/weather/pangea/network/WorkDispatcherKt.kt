@file:JvmName("WorkDispatcherKt")

package com.weather.pangea.network

import kotlinx.coroutines.CoroutineScope

/**
 * priorityEnabled picks the priority or non-priority dispatcher; either way the dispatcher comes
 * back with its workers already running.
 */
internal fun WorkDispatcher(scope: CoroutineScope, workerCount: Int, priorityEnabled: Boolean) =
    (if (priorityEnabled) PriorityWorkDispatcher(scope, workerCount) else NonPriorityWorkDispatcher(scope, workerCount)).apply {
        // Workers are started only once the concrete dispatcher is fully constructed
        start()
    }
