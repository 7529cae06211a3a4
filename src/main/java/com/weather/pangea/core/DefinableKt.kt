/*
 * Extension helpers read a Definable with a fallback or run a side effect on it, and undefined()
 * returns the one shared undefined instance cast to any type.
 */
@file:JvmName("DefinableKt")

package com.weather.pangea.core

fun <TypeT> Definable<TypeT>.getOrDefault(defaultValue: TypeT): TypeT =
    if (undefined) defaultValue else value

fun <TypeT> Definable<TypeT>.getOrElse(default: () -> TypeT): TypeT =
    if (undefined) default() else value

/**
 * Runs action only when defined and returns this for chaining.
 */
fun <TypeT> Definable<TypeT>.onDefined(action: (TypeT) -> Unit): Definable<TypeT> {
  if (defined) {
    action(get())
  }
  return this
}

//region Constructors
val undefinedInstance: Definable<*> = Definable<Any?>()

@Suppress("UNCHECKED_CAST")
fun <TypeT> undefined(): Definable<TypeT> = undefinedInstance as Definable<TypeT>

fun <TypeT> definedOf(value: TypeT): Definable<TypeT> = Definable(value)
//endregion
