package com.weather.pangea.source.feature

import com.weather.pangea.network.HttpRequestOptions
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Options for constructing an [HttpGeoJsonFeatureSource]
 */
public class HttpGeoJsonFeatureSourceOptions {

    /**
     * Optional ID for the source. By default, an id will be automatically generated for the source.
     */
    public var id: String? = null

    /**
     * Internal scheduler behavior can be modified by providing a custom [CoroutineContext]. By
     * default, [Dispatchers.Main] will be used as the CoroutineContext.
     */
    public var coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * A lambda function allowing optional configuration of the [HttpRequestOptions] used to fetch
     * the hosted GeoJSON. Useful if you need to provide custom query parameters, request headers,
     * or request body.
     */
    public var requestConfigurer: (HttpRequestOptions.() -> Unit)? = null

    /**
     * Sets the id for the source.
     *
     * @param id the id for the source
     * @return instance with the new value
     */
    public fun withId(id: String): HttpGeoJsonFeatureSourceOptions {
        // Returning this lets the with* calls chain. If no id is set, the source generates one
        // with nextId.
        this.id = id
        return this
    }

    /**
     * Sets the coroutine context for the source.
     *
     * @param coroutineContext the coroutine context for the source
     * @return instance with the new value
     */
    public fun withCoroutineContext(coroutineContext: CoroutineContext): HttpGeoJsonFeatureSourceOptions {
        // Becomes the context of the source's fetch scope, together with a SupervisorJob.
        this.coroutineContext = coroutineContext
        return this
    }

    /**
     * Set a lambda function for the source.
     *
     * @param requestConfigurer the request configurer
     * @return instance with the new value
     */
    public fun withRequestConfigurer(
        requestConfigurer: HttpRequestOptions.() -> Unit,
    ): HttpGeoJsonFeatureSourceOptions {
        // Left null, the source uses an empty configurer.
        this.requestConfigurer = requestConfigurer
        return this
    }
}
