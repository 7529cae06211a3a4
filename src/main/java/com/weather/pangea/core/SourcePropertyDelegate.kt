/*
 * Backs a read-write property whose initial value is validated but not announced; each changed
 * value is validated, stored, then mapped and sent through the source.
 */
package com.weather.pangea.core

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class SourcePropertyDelegate<TypeT, EventT>(
    private val source: TriggerableEventSource<EventT>,
    value: TypeT,
    private val mapper: (TypeT) -> EventT,
    private val validate: (TypeT) -> Unit
) : ReadWriteProperty<Any?, TypeT> {
    init {
        validate(value)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): TypeT {
        return this.value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: TypeT) {
        // Setting an equal value is skipped, so it is neither validated nor announced.
        if (this.value != value) {
            // Validating before assigning means a throwing validator leaves the old value in place
            // and triggers no event.
            validate(value)
            this.value = value
            source.trigger(mapper(value))
        }
    }

    private var value = value
}
