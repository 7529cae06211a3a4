/*
 * Resolves hostnames by querying one DNS server through Resolver, caching each hostname's result
 * for the life of the instance and deferring to a fallback Dns when the query throws an
 * IOException or yields no addresses. A lookup collects A and AAAA records and the first CNAME,
 * and with no addresses it follows that CNAME once before falling back.
 */
package com.weather.pangea.network

import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Dns

internal class DnsServer(
    dnsServerAddress: InetAddress,
    private val fallback: Dns,
) : Dns {

    private val resolver: Resolver = Resolver(dnsServerAddress, 0)
    private val cacheLookup: MutableMap<String, List<InetAddress>> = ConcurrentHashMap()

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // Results stay cached with no expiry, including answers from the fallback; a thrown
        // UnknownHostException caches nothing, so that host is queried again next time.
        return cacheLookup.getOrPut(hostname) { lookup(hostname, 0) }
    }

    @Throws(UnknownHostException::class)
    private fun lookup(hostname: String, recursionDepth: Int): List<InetAddress> {
        return try {
            val (inetAddresses, cname) = resolve(hostname)
            if (inetAddresses.isEmpty()) {
                // The CNAME is followed only at depth 0 and only when it differs from the
                // hostname, so chains and self-references cannot recurse: if a.com has only CNAME
                // b.com, b.com is queried once, and an empty answer there goes to
                // fallback.lookup("b.com").
                if (recursionDepth == 0 && hostname != cname && cname?.isNotEmpty() == true) {
                    lookup(cname, recursionDepth + 1)
                } else {
                    fallback.lookup(hostname)
                }
            } else {
                inetAddresses
            }
        } catch (e: IOException) {
            fallback.lookup(hostname)
        }
    }

    @Throws(IOException::class)
    private fun resolve(hostname: String): Pair<List<InetAddress>, String?> {
        val records = resolver.resolve(hostname)
        val inetAddresses = ArrayList<InetAddress>(records.size / 2 + 1) // +1 if one of the size is odd
        var cname: String? = null

        for (record in records) {
            when (record.typeEnum) {
                DnsRecordType.A -> {
                    // A value that cannot be parsed as an address is skipped.
                    try {
                        inetAddresses.add(Inet4Address.getByAddress(hostname, InetAddress.getByName(record.value).address))
                    } catch (ignored: Exception) {
                    }
                }
                DnsRecordType.AAAA -> {
                    try {
                        inetAddresses.add(Inet6Address.getByAddress(hostname, InetAddress.getByName(record.value).address))
                    } catch (ignored: Exception) {
                    }
                }
                DnsRecordType.CNAME -> {
                    if (cname == null) {
                        cname = record.value
                    }
                }
                else -> {
                }
            }
        }

        return Pair(inetAddresses, cname)
    }
}
