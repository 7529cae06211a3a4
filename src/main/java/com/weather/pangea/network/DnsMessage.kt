/*
 * Encodes one DNS question into a query packet and decodes a reply into address and alias records.
 * buildQuery writes the header, then the name as length-prefixed labels, then the type and class.
 * parseResponse checks the reply against the query's id, flags and response code, skips the echoed
 * questions and reads each answer. A private Reader walks the bytes big-endian, throws
 * DnsException when they run out, and follows name compression pointers up to a jump limit.
 */
package com.weather.pangea.network

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetAddress

/**
 * Builds DNS queries and reads the answers to them (RFC 1035).
 */
internal object DnsMessage {
    /**
     * The header holds the id, the flags and four counts, two bytes each.
     */
    private const val HEADER_SIZE = 12
    private const val FLAG_RECURSION_DESIRED = 0x0100
    private const val FLAG_RESPONSE = 0x8000
    private const val RESPONSE_CODE_MASK = 0x000F
    private const val CLASS_INTERNET = 1
    private const val POINTER_MASK = 0xC0
    private const val MAX_LABEL_LENGTH = 63
    private const val MAX_POINTER_JUMPS = 32

    /** A query with id [id] that asks for the [type] records of [domain]. */
    internal fun buildQuery(domain: String, id: Int, type: DnsRecordType): ByteArray {
        // For the initial capacity, a name of n characters encodes in about n + 2 bytes ("a.b"
        // becomes 1 a 1 b 0, five bytes), plus four bytes for type and class.
        val output = ByteArrayOutputStream(HEADER_SIZE + domain.length + 6)
        output.writeShort(id)
        output.writeShort(FLAG_RECURSION_DESIRED)
        output.writeShort(1) // one question
        output.writeShort(0)
        output.writeShort(0)
        output.writeShort(0)
        // Trailing dots and empty labels are dropped, so "example.com." and "example.com" produce
        // the same bytes.
        domain.trimEnd('.').split('.').filter { it.isNotEmpty() }.forEach { label ->
            val bytes = label.encodeToByteArray()
            // The limit applies to UTF-8 bytes, not to characters.
            if (bytes.size > MAX_LABEL_LENGTH) throw DnsException(domain, "label too long")
            output.write(bytes.size)
            output.write(bytes)
        }
        // A zero length byte ends the name.
        output.write(0)
        output.writeShort(type.code)
        output.writeShort(CLASS_INTERNET)
        return output.toByteArray()
    }

    /**
     * The answer records in [response] to the query [id] for [domain].
     * @throws DnsException when the response is not the answer to that query or reports an error.
     */
    @Throws(IOException::class)
    internal fun parseResponse(response: ByteArray, id: Int, domain: String): List<Record> {
        if (response.size < HEADER_SIZE) throw DnsException(domain, "response too short")
        val reader = Reader(response, domain)
        if (reader.readShort() != id) throw DnsException(domain, "the response id does not match")
        val flags = reader.readShort()
        if (flags and FLAG_RESPONSE == 0) throw DnsException(domain, "not a response")
        // The low four bits hold the response code; any non-zero value, such as 3 for a name that
        // does not exist, is treated as an error.
        val responseCode = flags and RESPONSE_CODE_MASK
        if (responseCode != 0) throw DnsException(domain, "response code $responseCode")
        val questionCount = reader.readShort()
        val answerCount = reader.readShort()
        reader.readShort() // authority records
        reader.readShort() // additional records
        // The questions echoed in the reply are read past so that reading starts at the first
        // answer.
        repeat(questionCount) {
            reader.readName()
            reader.skip(4) // type and class
        }
        // One timestamp is shared by all records from this reply.
        val now = System.currentTimeMillis()
        val records = mutableListOf<Record>()
        repeat(answerCount) {
            reader.readName()
            val type = reader.readShort()
            reader.readShort() // class
            val ttl = reader.readInt()
            val length = reader.readShort()
            val start = reader.position
            val value = when (DnsRecordType.getFor(type)) {
                DnsRecordType.A, DnsRecordType.AAAA ->
                    InetAddress.getByAddress(reader.readBytes(length)).hostAddress
                DnsRecordType.CNAME -> reader.readName()
                DnsRecordType.UNKNOWN -> null
            }
            // Jumps to the end of the record data whatever was read. Unknown types are skipped
            // this way, and a compressed alias name that read fewer bytes still leaves the next
            // record aligned.
            reader.position = start + length
            if (value != null) {
                records += Record(value, type, ttl, now)
            }
        }
        return records
    }

    private fun ByteArrayOutputStream.writeShort(value: Int) {
        write(value shr 8 and 0xFF)
        write(value and 0xFF)
    }

    private class Reader(private val data: ByteArray, private val domain: String) {
        var position = 0

        fun readByte(): Int {
            if (position >= data.size) throw DnsException(domain, "response is truncated")
            // Masks to 0..255 so that bytes above 127 do not come out negative.
            return data[position++].toInt() and 0xFF
        }

        fun readShort(): Int = readByte() shl 8 or readByte()

        fun readInt(): Int = readShort() shl 16 or readShort()

        fun readBytes(count: Int): ByteArray {
            if (position + count > data.size) throw DnsException(domain, "response is truncated")
            return data.copyOfRange(position, position + count).also { position += count }
        }

        fun skip(count: Int) {
            position += count
        }

        // Reads a name made of labels, following compression pointers.
        fun readName(): String {
            val labels = mutableListOf<String>()
            var returnPosition = -1
            var jumps = 0
            while (true) {
                val length = readByte()
                when {
                    length == 0 -> break
                    length and POINTER_MASK == POINTER_MASK -> {
                        // The low six bits of the first byte and the whole next byte form the
                        // offset; for example, 0xC0 0x0C points to offset 12, just after the
                        // header.
                        val offset = (length and POINTER_MASK.inv()) shl 8 or readByte()
                        if (++jumps > MAX_POINTER_JUMPS) throw DnsException(domain, "name pointers loop")
                        // Only the first jump records where to resume, so the reader ends just
                        // after the first pointer in the original byte stream.
                        if (returnPosition < 0) returnPosition = position
                        position = offset
                    }
                    else -> labels += readBytes(length).decodeToString()
                }
            }
            if (returnPosition >= 0) position = returnPosition
            return labels.joinToString(".")
        }
    }
}
