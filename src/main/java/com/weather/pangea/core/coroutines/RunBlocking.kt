/*
 * Forwards block to kotlinx runBlocking, blocking the calling thread until it returns.
 */
package com.weather.pangea.core.coroutines

import kotlinx.coroutines.CoroutineScope

fun <ReturnT : Any?> runBlocking(block: suspend CoroutineScope.() -> ReturnT): ReturnT = kotlinx.coroutines.runBlocking(block = block)
