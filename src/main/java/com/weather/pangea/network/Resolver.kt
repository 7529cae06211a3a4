package com.weather.pangea.network

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.security.SecureRandom

/**
 * A simple Domain Name Service (RFC 1035) Stub Resolver
 *
 * Queries are executed synchronously within the caller's thread.
 */
internal class Resolver(
    private val address: InetAddress,
    netModeBits: Int
) {
    private val random = SecureRandom()

    private val netModeBits = when {
        // NONE and IPAUTO fall back to IPv4-only, so only A records are queried.
        NetMode.NONE.matches(netModeBits) || NetMode.IPAUTO.matches(netModeBits) -> NetMode.IPV4.bit
        else -> netModeBits
    }

    /**
     * Starts the DNS resolution process synchronously.
     *
     * Queries the server at [address] for the record types selected by the net mode
     * and returns all parsed records.
     *
     * Callers must parallelize calls to this method to prevent application freezes.
     */
    @Throws(IOException::class)
    internal fun resolve(domain: String): List<Record> {
        // Range 0..65535 fits the 16-bit DNS message ID. One ID is reused for every record type in
        // this call.
        val queryId = random.nextInt(0x10000)
        val result = mutableListOf<Record>()

        for (translation in when {
                // IPV4 is checked first, so it takes precedence over IPV6 if both match.
                NetMode.IPV4.matches(netModeBits) -> arrayOf(DnsRecordType.A)
                NetMode.IPV6.matches(netModeBits) -> arrayOf(DnsRecordType.AAAA)
                else -> arrayOf(DnsRecordType.A, DnsRecordType.AAAA)
            }) {
            val query = DnsMessage.buildQuery(domain, queryId, translation)
            val rawBytes = udpCommunicate(query)
            val parsed = DnsMessage.parseResponse(rawBytes, queryId, domain)
            result.addAll(parsed)
        }

        return result
    }

    /**
     * Executes a UDP datagram exchange with the target DNS server on port 53.
     */
    @Throws(IOException::class)
    private fun udpCommunicate(question: ByteArray): ByteArray {
        val socket = DatagramSocket()
        socket.use {
            val request = DatagramPacket(question, question.size, address, 53)
            // A receive that waits 5000 ms throws SocketTimeoutException, an IOException. Querying
            // both A and AAAA can block about 10 s.
            socket.soTimeout = 5000

            socket.send(request)

            // Response buffer of 1500 bytes.
            val response = DatagramPacket(ByteArray(1500), 1500)
            socket.receive(response)

            return response.data
        }
    }
}
