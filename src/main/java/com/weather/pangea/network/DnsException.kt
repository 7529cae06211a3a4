package com.weather.pangea.network

import java.io.IOException

/**
 * Exception to be used when resolving DNS fails.
 *
 * @param domain Domain to resolve
 * @param message Error message
 */
internal class DnsException(domain: String, message: String) : IOException("$domain: $message")
