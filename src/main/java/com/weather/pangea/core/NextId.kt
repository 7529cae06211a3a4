@file:JvmName("NextIdKt")

package com.weather.pangea.core

import java.util.concurrent.atomic.AtomicLong

private val idCounter = AtomicLong()

/** Generates an id unique within this process, made of [prefix] and a running number. */
fun nextId(prefix: String): String = "$prefix-${idCounter.incrementAndGet()}"
