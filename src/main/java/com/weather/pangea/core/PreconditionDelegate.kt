/*
 * Runs a validation function on each new value before the delegated property stores it.
 */
package com.weather.pangea.core

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class PreconditionDelegate<ValueT>(value: ValueT, private val validate: (ValueT) -> Unit) :
    ObservableProperty<ValueT>(value) {

    override fun beforeChange(property: KProperty<*>, oldValue: ValueT, newValue: ValueT): Boolean {
        // If validate throws, the setter fails and the old value is kept.
        validate(newValue)
        return true
    }
}
