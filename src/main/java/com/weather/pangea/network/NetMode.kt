package com.weather.pangea.network

/**
 * An internal enum of protocol family bits used to select the network mode.
 */
internal enum class NetMode(internal var bit: Int) {
    NONE(0b0000),

    IPV4(0b0001),

    IPV6(0b0010),

    IPAUTO(0b0100);

    internal fun matches(netModeBits: Int): Boolean {
        return bit == netModeBits
    }
}
