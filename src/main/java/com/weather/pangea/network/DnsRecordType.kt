package com.weather.pangea.network

/**
 * The DNS record types the resolver knows, with their codes on the wire.
 */
internal enum class DnsRecordType(internal val code: Int) {
    A(1),
    CNAME(5),
    AAAA(28),
    UNKNOWN(-1);

    internal companion object {
        /** The type for [code]; [UNKNOWN] for any other code. */
        internal fun getFor(code: Int): DnsRecordType = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
