/*
 * Declares one generic declutter call that takes items, a zoom level and a per-item bounds
 * function, returning a list.
 */
package com.weather.pangea.geography

@FunctionalInterface
interface Declutterer {
    fun <TypeT> declutter(
            items: List<TypeT>,
            zoomLevel: Double,
            transform: (TypeT) -> GeoBounds)
    : List<TypeT>
}
