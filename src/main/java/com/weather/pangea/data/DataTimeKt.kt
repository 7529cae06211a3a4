package com.weather.pangea.data

/**
 * Sorts {@link Iterable} objects of {@link DataTime} in ascending order according to their
 * respective starting/instant time.
 */
inline fun Iterable<DataTime>.sortByEarliestTime(): List<DataTime> = sorted()
