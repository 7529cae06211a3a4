package com.weather.pangea.core

/**
 * An entry of the [Stack].
 *
 * @param TypeT Item type.
 */
data class StackEntry<TypeT : Any>(
    /** Item id. */
    val id: String,
    /** Item itself.*/
    val item: TypeT,
    /** An index within the stack where item has been inserted. */
    val index: Int
)
