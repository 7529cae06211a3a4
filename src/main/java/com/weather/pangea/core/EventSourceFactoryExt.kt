@file:JvmName("EventSourceFactoryExtKt")

package com.weather.pangea.core

import kotlin.properties.ReadWriteProperty

/** A property delegate that triggers this source with each new value that differs from the old. */
fun <TypeT> TriggerableEventSource<TypeT>.event(
    defaultValue: TypeT,
    validate: (TypeT) -> Unit = {}
): ReadWriteProperty<Any?, TypeT> = event(this, defaultValue, validate)

/** A delegate for a nullable property whose source carries each new value wrapped in a [Maybe]. */
fun <TypeT : Any> TriggerableEventSource<Maybe<TypeT>>.optionalEvent(
    defaultValue: TypeT?,
    validate: (TypeT?) -> Unit = {}
): ReadWriteProperty<Any?, TypeT?> = optionalEvent(this, defaultValue, validate)
