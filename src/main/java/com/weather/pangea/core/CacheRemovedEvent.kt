/*
 * Records one entry removed from a Cache, with its last value.
 */
package com.weather.pangea.core

data class CacheRemovedEvent<KeyT : Any, ValueT : Any>(val key: KeyT, val value: ValueT)
