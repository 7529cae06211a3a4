@file:JvmName("NextIdExtKt")

package com.weather.pangea.core

/** Generates an id unique within this process that starts with this prefix. */
fun String.nextId(): String = nextId(this)
