package com.zalravio.android.avia.player.dao

/**
 * A change of a device connection seen by the player: which [type] of connection and whether it
 * is now connected ([isState]).
 */
class AviaConnectionState(val type: ConnectionType, private val state: Boolean) {
    enum class ConnectionType {
        HDMI,
        HEADSET,
        NETWORK
    }

    fun isState(): Boolean = state

    override fun toString(): String = "AviaConnectionState(type=$type, state=$state)"
}
