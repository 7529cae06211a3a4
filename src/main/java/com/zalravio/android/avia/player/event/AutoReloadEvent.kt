package com.zalravio.android.avia.player.event

/**
 * The player re-prepared after an error; the payload is the number of reloads so far.
 */
class AutoReloadEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AutoReloadEvent"
    }
}
