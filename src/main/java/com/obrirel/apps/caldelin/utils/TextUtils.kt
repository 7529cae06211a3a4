package com.obrirel.apps.caldelin.utils

import java.net.URI
import java.net.URISyntaxException

object TextUtils {
    val TAG = TextUtils::class.java.simpleName

    /**
     * Provide truncated text given string input longer than 150 characters: first 149 characters + "..."
     *
     * @param input the text used for building truncated text
     * @return the input, or its first 149 characters followed by ... if it is longer than 150 characters
     */
    fun getTruncatedEllipsizedText(input: String?): String =
        if (input != null && input.isNotEmpty()) {
            // A 200-character input becomes 149 characters plus "...", 152 in all. Input of
            // exactly 150 characters is returned unchanged.
            if (input.length > 150) {
                "${input.substring(0, 149)}..."
            } else {
                input
            }
        } else {
            ""
        }

    /**
     * Each byte becomes two lowercase hex digits, and negative bytes print unsigned, so
     * byteArrayOf(10, -1) gives "0aff".
     */
    fun bytesToHex(arr: ByteArray): String =StringBuilder().apply {
        for (b in arr) {
            val st = String.format(
                "%02x", b
            )
            this.append(st)
        }
    }.toString()

    /**
     * True only for a non-empty string of digits. Signs, spaces and decimal points fail, so "-5"
     * and "1.0" return false. isDigit also accepts non-ASCII Unicode digits.
     */
    fun isNumber(s: String?): Boolean {
        if (s.isNullOrEmpty()) {
            return false
        }
        for (i in s.indices) {
            if (!s[i].isDigit()) return false
        }
        return true
    }

    /**
     * Append additional parameter string to query in uri
     *
     * @param uri         the original uri which append will take place
     * @param appendQuery the query string to append
     * @return the modified uri
     */
    fun appendUri(uri: String?, appendQuery: String): URI? {
        var newUri: URI? = null
        try {
            val oldUri = URI(uri)
            val encodedAppend = URI(null, null, null, appendQuery, null).rawQuery
            var newQuery = oldUri.rawQuery
            newQuery = if (newQuery == null) {
                encodedAppend
            } else {
                "$newQuery&$encodedAppend"
            }
            val base = URI(
                oldUri.scheme, oldUri.authority,
                oldUri.path, null, null
            ).toString()
            newUri = URI(base + "?" + newQuery + (oldUri.rawFragment?.let { "#$it" } ?: ""))
        } catch (e: URISyntaxException) {
            // A malformed uri is logged and makes the method return null.
            Logging.d(TAG, "appendUri URISyntaxException = " + e.message)
        }
        return newUri
    }

    /**
     * Return anchor from url if present
     * Example would be http://link.example#Platinum
     * which should return Platinum
     *
     * @param url the url to parse
     * @return anchor of url or null if none is found
     */
    fun getAnchorFromUrl(url: String?): String? {
        url ?: return null

        var anchor: String? = null
        if (!url.contains("#")) {
            return null
        }
        val start = url.indexOf("#", 0)
        val nextChar = url.indexOf("?", start)
        val end = if (nextChar == -1) {
            url.length
        } else {
            nextChar
        }
        anchor = url.substring(start + 1, end)
        if (anchor.endsWith("/")) {
            anchor = anchor.dropLast(1)
        }
        return anchor
    }

    fun getSubNavePageName(subNavLink: String?): String {
        var pageName = "latest"
        if (subNavLink != null) {
            // The local and sports checks take precedence over parsing the "/app/v4" path.
            if (subNavLink.contains("local-door-caldelin")) {
                pageName = "local"
            } else if (subNavLink.contains("cbssports.com")) {
                pageName = "sports"
            } else {
                // pos > 0 means a link that starts with "/app/v4" is not parsed and stays
                // "latest".
                var pos = subNavLink.indexOf("/app/v4", 0)
                if (pos > 0) {
                    val endPos = subNavLink.indexOf("?", pos)
                    val startPos = pos + "/app/v4".length
                    if (endPos >= startPos) {
                        pageName = subNavLink.substring(startPos, endPos)
                        if (pageName.startsWith("/")) {
                            pageName = pageName.substring(1)
                        }
                        if (pageName.endsWith("/")) {
                            pageName = pageName.dropLast(1)
                        }
                        if (pageName.isEmpty()) {
                            pageName = "latest"
                        }
                    }
                }
            }
        }
        return pageName
    }
}
