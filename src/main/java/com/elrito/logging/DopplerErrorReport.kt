/*
 * Holds one error report and turns it into an ordered map of snake_case fields for sending. The
 * date is rendered as ISO-8601 UTC text, and optional fields that are null are left out.
 */
package com.elrito.logging

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One remote error report; [asPOSTBody] gives the fields that are sent, nulls left out.
 */
data class DopplerErrorReport(
    val date: Date,
    val errorType: DopplerErrorType,
    val errorMessage: String,
    val clientVersion: String,
    val clientType: String,
    val meta: Any?,
    val clientIp: String?,
    val resolverIp: String?
) {
    val asPOSTBody: Map<String, Any>
        get() {
            // A new formatter is made on each read, so callers never share a SimpleDateFormat,
            // which is not thread-safe.
            val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            // Formatting in UTC makes the literal 'Z' true; for example, 12:00 local time in a
            // UTC+2 zone becomes 10:00:00.000Z.
            isoFormat.timeZone = TimeZone.getTimeZone("UTC")
            val fields = LinkedHashMap<String, Any>()
            fields["timestamp"] = isoFormat.format(date)
            fields["error_type"] = errorType.value
            fields["error_message"] = errorMessage
            fields["client_version"] = clientVersion
            fields["client_type"] = clientType
            // Null optional fields are left out of the map rather than sent as JSON null.
            meta?.let { fields["meta"] = it }
            clientIp?.let { fields["client_ip"] = it }
            resolverIp?.let { fields["resolver_ip"] = it }
            return fields
        }
}
