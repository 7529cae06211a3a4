package com.zalravio.android.avia.player.event

/**
 * Content (not an ad) starts or resumes.
 */
class ContentStartEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ContentStartEvent"
    }
}
