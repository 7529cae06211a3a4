/*
 * Mirrors a network-state flow, dropping repeated values, storing each change in isConnected and
 * sharing one upstream collection that replays the latest value to new subscribers.
 */
package com.weather.pangea.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

/**
 * Default implementation for connectivity checking.
 * A CoroutineScope is created during construction.
 */
class DefaultConnectivityManager(networkStateFlow: Flow<Boolean>) : ConnectivityManager {

    /**
     * Null until the first emission and again once the last subscriber leaves, since
     * WhileSubscribed then cancels the upstream and onCompletion runs.
     */
    override var isConnected: Boolean? = null
        private set
    private val scope: CoroutineScope = MainScope()

    override val isConnectedFlow: Flow<Boolean> = networkStateFlow
        .distinctUntilChanged()
        .onEach { isConnected = it }
        .onCompletion {
            isConnected = null
        }
        .shareIn(scope, SharingStarted.WhileSubscribed(), 1)
}
