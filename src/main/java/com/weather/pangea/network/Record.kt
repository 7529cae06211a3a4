/*
 * Holds one DNS record from the resolver, maps its numeric type code to a DnsRecordType, and
 * formats it for display. Equality and hashing cover all four fields, including the private
 * timestamp, so identical records fetched at different times are not equal.
 */
package com.weather.pangea.network

import java.util.Locale

/** A single DNS record as returned by the resolver. */
internal class Record(internal val value: String, internal val typeCode: Int, internal val ttl: Int, private val timeStamp: Long) {
    internal val typeEnum: DnsRecordType = DnsRecordType.getFor(typeCode)

    override fun toString(): String {
        // Unmapped codes show the raw number, e.g. typeCode 99 gives "[type-99]"; the TTL uses
        // English grouping, so 86400 prints as "86,400".
        val typeStr = if (typeEnum == DnsRecordType.UNKNOWN) "type-$typeCode" else typeEnum.name
        return String.format(Locale.ENGLISH, "[%s]\t%s  TTL:%,d", typeStr, value, ttl)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Record) return false

        if (value != other.value) return false
        if (typeCode != other.typeCode) return false
        if (ttl != other.ttl) return false
        if (timeStamp != other.timeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = typeCode
        result = 31 * result + ttl
        result = 31 * result + timeStamp.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }
}
