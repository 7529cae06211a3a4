package com.weather.pangea.core

/**
 * Item of the [Stack] changed its position in the stack.
 *
 * @param TypeT Item type.
 */
data class StackArrangedEvent<TypeT : Any>(
    /** Item id. */
    val id: String,
    /** Item itself. */
    val item: TypeT,
    /** An index within the stack where item has been moved to. */
    val index: Int,
    /** Previous index of the item. */
    val previousIndex: Int
)
