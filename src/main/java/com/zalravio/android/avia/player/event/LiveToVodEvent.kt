package com.zalravio.android.avia.player.event

/**
 * A live manifest ended and the stream turned into VOD.
 */
class LiveToVodEvent(data: String?) : AviaEvent<String>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "LiveToVodEvent"
    }
}
