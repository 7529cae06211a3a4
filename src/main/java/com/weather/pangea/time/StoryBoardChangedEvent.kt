package com.weather.pangea.time

/**
 * The event triggered when the storyboard changes
 */
data class StoryBoardChangedEvent(val storyBoard: List<FrameSpan>, val duration: TimeSpan)
