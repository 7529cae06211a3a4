package com.zalravio.android.avia.common.event

/**
 * Receives the events whose topic is listed in [topics]; a listener that lists no topics (null)
 * receives every event.
 */
interface EventListener<T> {
    fun onEvent(event: T)

    fun topics(): List<String>? = null
}
