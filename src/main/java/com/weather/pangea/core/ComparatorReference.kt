/*
 * Pairs a comparator with a name; comparisons go to the wrapped comparator.
 */
package com.weather.pangea.core

class ComparatorReference<T : Any>(
    val name: String,
    comparator: Comparator<T>
) : Comparator<T> by comparator
