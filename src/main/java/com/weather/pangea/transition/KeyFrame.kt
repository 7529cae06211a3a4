package com.weather.pangea.transition

import com.weather.pangea.time.TimeSpan

/**
 * The [value] a [Transition] reaches at [time], counted from the start of the transition.
 */
data class KeyFrame<ValueT>(val time: TimeSpan, val value: ValueT)
