/*
 * Default animator timing values: frame play rate, sliding rate, and a single-frame storyboard.
 */
package com.weather.pangea.time

internal val DEFAULT_PLAY_RATE = TimeSpan(milliseconds = 150)

internal val DEFAULT_SLIDING_RATE = TimeSpan(seconds = 1)

internal val DEFAULT_STORYBOARD = listOf(FrameSpan(frames = 1, span = TimeSpan.ZERO))
