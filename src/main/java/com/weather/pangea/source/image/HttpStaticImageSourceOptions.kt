package com.weather.pangea.source.image

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

/**
 * Options to use when instantiating an [HttpStaticImageSource].
 */
class HttpStaticImageSourceOptions {

    /**
     * The ID to use for the [HttpStaticImageSource]; if null is provided an ID will be generated.
     */
    var id: String? = null

    /**
     * The CoroutineContext to use for launching work tied to the life of the [HttpStaticImageSource].
     */
    var coroutineContext: CoroutineContext = Dispatchers.Main

    /** Sets the value for [id] and returns the same instance for further configuration. */
    fun withId(id: String): HttpStaticImageSourceOptions {
        // Returning this lets calls chain, as in withId(id).withCoroutineContext(context).
        this.id = id
        return this
    }

    /** Sets the value for [coroutineContext] and returns the same instance for further configuration.*/
    fun withCoroutineContext(coroutineContext: CoroutineContext): HttpStaticImageSourceOptions {
        // The source adds its own SupervisorJob to this context, so one failed download does not
        // cancel the others.
        this.coroutineContext = coroutineContext

        return this
    }
}
