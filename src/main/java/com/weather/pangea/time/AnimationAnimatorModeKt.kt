package com.weather.pangea.time

// Upper bound for the tween progress relative to the play rate, allowing up to 20% overshoot.
internal const val MAXIMUM_TWEEN = 1.2
