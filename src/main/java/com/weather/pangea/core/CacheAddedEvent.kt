/*
 * Records one added entry, where previous is the value it replaced, or null.
 */
package com.weather.pangea.core

data class CacheAddedEvent<KeyT : Any, ValueT : Any>(val key: KeyT, val value: ValueT, val previous: ValueT?)
