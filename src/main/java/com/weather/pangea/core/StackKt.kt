@file:JvmName("StackKt")

package com.weather.pangea.core

/**
 * Adds [Identifiable] to the top of the stack (based on the value returned by [Identifiable.id]).
 *
 * @param item An [Identifiable] to add.
 */
fun <TypeT : Identifiable> Stack<TypeT>.add(item: TypeT) = add(item.id, item)

/**
 * Adds [Identifiable] to the top of the stack (based on the value returned by [Identifiable.id]).
 *
 * @param item An [Identifiable] to add.
 */
operator fun <TypeT : Identifiable> Stack<TypeT>.plusAssign(item: TypeT) {
    // The Boolean from add is dropped, so an item whose id is already present is silently ignored.
    add(item.id, item)
}

/**
 * Inserts [Identifiable] to the given [index] (from the bottom to the top).
 * The item previously at the index will be adjusted above the new item.
 *
 * @param item An [Identifiable] to insert.
 */
fun <TypeT : Identifiable> Stack<TypeT>.insert(item: TypeT, index: Int) = insert(item.id, item, index)

/**
 * Removes given [Identifiable] from the stack (based on the value returned by [Identifiable.id]).
 *
 * @param item An [Identifiable] to remove.
 */
fun <TypeT : Identifiable> Stack<TypeT>.remove(item: TypeT) = remove(item.id)

/**
 * Removes given [Identifiable] from the stack (based on the value returned by [Identifiable.id]).
 *
 * @param item An [Identifiable] to remove.
 */
operator fun <TypeT : Identifiable> Stack<TypeT>.minusAssign(item: TypeT) {
    // The Boolean from remove is dropped, so an absent id is silently ignored.
    remove(item.id)
}
