package com.weather.pangea.core

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Delegate for created observable properties that will call a function
 * when the property changes.
 */
internal class OnChangedDelegate<ValueT>(value: ValueT, private val onChange: (ValueT) -> Unit)
    : ObservableProperty<ValueT>(value) {

    override fun afterChange(property: KProperty<*>, oldValue: ValueT, newValue: ValueT) {
        super.afterChange(property, oldValue, newValue)
        // Assigning a value equal to the current one does not call onChange, so repeated sets are
        // silent.
        if (oldValue != newValue) {
            onChange.invoke(newValue)
        }
    }
}
