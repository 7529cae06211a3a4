/*
 * Mutable settings holder read by HttpImageSource's options constructor, with defaults matching
 * that class's primary constructor defaults. Each with-method sets one field and returns this same
 * instance through apply, so calls chain and later calls overwrite earlier ones.
 */
package com.weather.pangea.source.image

import com.weather.pangea.data.Epsg
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.source.Source

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

public class HttpImageSourceOptions {

    /**
     * Null becomes an empty configurer when HttpImageSource reads these options.
     */
    public var requestConfigurer: (HttpRequestOptions.() -> Unit)? = null
    /**
     * When empty, any {s} in the URL template is left unreplaced.
     */
    public var subdomains: List<String> = emptyList()
    /**
     * Null makes HttpImageSource generate an id with nextId.
     */
    public var id: String? = null
    public var zoomRange: IntRange = Source.DEFAULT_ZOOM_RANGE
    public var epsg: Epsg = Epsg.EPSG_4326
    public var coroutineContext: CoroutineContext = Dispatchers.Main

    public fun withSubdomains(subdomains: List<String>): HttpImageSourceOptions = apply {
        this.subdomains = subdomains
    }

    public fun withId(id: String): HttpImageSourceOptions = apply {
        this.id = id
    }

    public fun withCoroutineContext(coroutineContext: CoroutineContext): HttpImageSourceOptions = apply {
        this.coroutineContext = coroutineContext
    }

    /**
     * Passing null clears any configurer set earlier.
     */
    public fun withRequestConfigurer(requestConfigurer: (HttpRequestOptions.() -> Unit)?): HttpImageSourceOptions = apply {
        this.requestConfigurer = requestConfigurer
    }

    public fun withEpsg(epsg: Epsg): HttpImageSourceOptions = apply {
        this.epsg = epsg
    }

    public fun withZoomRange(zoomRange: IntRange): HttpImageSourceOptions = apply {
        this.zoomRange = zoomRange
    }
}
