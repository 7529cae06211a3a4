package com.weather.pangea.source.feature

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

/**
 * Configuration options for a Custom Feature Source
 */
class CustomFeatureSourceOptions {
    /**
     * The max number of tiles to allow into the cache
     */
    var tileLimit = 100

    /**
     * A unique identifier for the Source
     */
    var id: String? = null

    /**
     * The coroutine context to call [CustomFeatureSourceDelegate]
     */
    var coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * Sets the max number of tiles to allow into the cache
     *
     * @param tileLimit the max number of tiles to allow into the cache
     */
    fun withTileLimit(tileLimit: Int) =
        apply { this.tileLimit = tileLimit }

    /**
     * Sets a unique identifier for the Source
     *
     * @param id A unique identifier for the Source
     */
    fun withId(id: String) =
        apply { this.id = id }

    /**
     * Sets the coroutine context to call [CustomFeatureSourceDelegate]
     *
     * @param coroutineContext coroutine context to call [CustomFeatureSourceDelegate]
     */
    fun withCoroutineContext(coroutineContext: CoroutineContext) =
        apply { this.coroutineContext = coroutineContext }
}
