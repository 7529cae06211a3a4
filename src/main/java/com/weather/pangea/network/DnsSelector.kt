/*
 * Chooses the okhttp DNS resolver: when a hostname is given and the system can resolve it, lookups
 * go to a DnsServer at that address, with system DNS as its fallback; otherwise system DNS is used
 * directly. A failed resolution is logged as a warning to the configured log writers rather than
 * thrown.
 */
package com.weather.pangea.network

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

private const val BYTE_MASK = 255
private const val DOMAIN_NAME_SERVER = 53
private const val IPV6_SIZE_BYTES = 16
private const val PACKET_SIZE = 1500
private const val QUERY_SIZE = 512
private const val SOCKET_TIMEOUT_MS = 5000
private const val TAG = "DnsSelector"

fun pickDns(hostname: String?): Dns {
    if (hostname != null) {
        val address = lookupGoogleDnsAddress(hostname)
        if (address != null) {
            return DnsServer(address, Dns.SYSTEM)
        }
    }

    return Dns.SYSTEM
}

private fun lookupGoogleDnsAddress(hostname: String?): InetAddress? {
    var inetAddress: InetAddress? = null

    try {
        inetAddress = InetAddress.getByName(hostname)
    } catch (e: UnknownHostException) {
        val severity = Severity.Warn
        // Writers are only called when the configured minimum severity admits warnings.
        if (PangeaLogConfig.minSeverity <= severity) {
            val message = "Unable to resolve DNS server: ${e.message}"
            val tag = "${PangeaLogConfig.tag}: $TAG"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, message, tag, null)
            }
        }
    }

    return inetAddress
}
