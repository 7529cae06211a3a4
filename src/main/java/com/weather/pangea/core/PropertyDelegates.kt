package com.weather.pangea.core

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Builder methods for different useful property delegates. */
public object PropertyDelegates {

    /**
     * When attempting to change a property delegated with this delegate, the new value will be
     * validated through the given function [validate]. If an exception is thrown, the property will
     * be set to it's current value. If it passes, then the new value is set.
     */
    public fun <ValueT> precondition(
        initialValue: ValueT,
        validate: (ValueT) -> Unit
    ): ReadWriteProperty<Any?, ValueT> {
        // The initial value is validated too, so an invalid one throws when the delegate is
        // created.
        validate(initialValue)
        return PreconditionDelegate(initialValue, validate)
    }

    /**
     * Invoke the given function [onChange] before the property value is changed.
     * This is useful when you need to take extra action before invoking the setter.
     */
    public fun <ValueT> onChanged(
        initialValue: ValueT,
        onChange: (ValueT) -> Unit
    ): ReadWriteProperty<Any?, ValueT> = OnChangedDelegate(initialValue, onChange)

    /**
     * Writes are silently ignored. Reads always return the value captured here.
     */
    public fun <ValueT> readOnly(value: ValueT): ReadWriteProperty<Any?, ValueT> =
        object : ReadWriteProperty<Any?, ValueT> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): ValueT = value
            // This accepts the write without an error and discards it.
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: ValueT) = Unit
        }
}
