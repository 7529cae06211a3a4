package com.weather.pangea.time

import java.util.Date

/**
 * [TimeSpan] object that represents the difference between [first] and [second].
 * @see timeSpanFrom
 */
fun timeSpanFrom(first: Date, second: Date) = timeSpanFrom(first.time, second.time)
