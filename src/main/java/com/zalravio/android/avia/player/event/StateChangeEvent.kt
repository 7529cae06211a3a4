package com.zalravio.android.avia.player.event

/**
 * An application state such as "fullscreen" or "closedCaptioning" was turned on or off.
 */
class StateChangeEvent(data: Pair<String, Boolean>?) : AviaEvent<Pair<String, Boolean>>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "StateChangeEvent"
    }
}
