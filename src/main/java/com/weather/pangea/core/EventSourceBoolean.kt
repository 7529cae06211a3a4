package com.weather.pangea.core

/**
 * Emits an event when the boolean event source goes to true.
 *
 * Assumes an initial value of false.
 */
fun EventSource<Boolean>.becameTrue() : EventSource<Unit>
    = uniqueUntilChanged().filter { it }.map { }

/**
 * Emits an event when the boolean event source goes to false.
 */
fun EventSource<Boolean>.becameFalse() : EventSource<Unit>
    = uniqueUntilChanged().filter { !it }.map { }
