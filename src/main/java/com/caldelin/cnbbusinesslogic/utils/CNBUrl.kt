package com.caldelin.cnbbusinesslogic.utils

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * A URL string split into its parts, for reading and changing query parameters.
 *
 * appendingQueryParams and removeQueryItems change this object and return the whole URL as a
 * string, so several calls on one CNBUrl add up.
 */
class CNBUrl(urlString: String) {

    /** Scheme without "://", e.g. "https" or "cbsnewsapp"; null for a relative URL. */
    val scheme: String?

    /** Host (with port, if any) after "://"; null when there is none. */
    val host: String?

    // everything between the host and the query, e.g. "/app/v4/latest/"
    private val path: String

    private val fragment: String?

    // query items in URL order, kept encoded as they came or as they were added
    private val queryItems: MutableList<Pair<String, String?>> = mutableListOf()

    init {
        var rest = urlString

        val hashIndex = rest.indexOf('#')
        fragment = if (hashIndex >= 0) rest.substring(hashIndex + 1) else null
        if (hashIndex >= 0) rest = rest.substring(0, hashIndex)

        val queryIndex = rest.indexOf('?')
        val query = if (queryIndex >= 0) rest.substring(queryIndex + 1) else null
        if (queryIndex >= 0) rest = rest.substring(0, queryIndex)

        val schemeIndex = rest.indexOf("://")
        if (schemeIndex > 0) {
            scheme = rest.substring(0, schemeIndex)
            val afterScheme = rest.substring(schemeIndex + 3)
            val slashIndex = afterScheme.indexOf('/')
            val hostPart = if (slashIndex >= 0) afterScheme.substring(0, slashIndex) else afterScheme
            host = if (hostPart.isEmpty()) null else hostPart
            path = if (slashIndex >= 0) afterScheme.substring(slashIndex) else ""
        } else {
            scheme = null
            host = null
            path = rest
        }

        query?.split("&")?.forEach { item ->
            if (item.isEmpty()) return@forEach
            val equalIndex = item.indexOf('=')
            if (equalIndex >= 0) {
                queryItems.add(Pair(item.substring(0, equalIndex), item.substring(equalIndex + 1)))
            } else {
                queryItems.add(Pair(item, null))
            }
        }
    }

    /**
     * The decoded value of the first query item with this name; null when there is none.
     */
    fun getParam(name: String): String? {
        val item = queryItems.firstOrNull { decode(it.first) == name } ?: return null
        return item.second?.let { decode(it) } ?: ""
    }

    /**
     * Sets each parameter: an existing item of that name takes the new value in place, others are
     * added at the end in the map's order.
     */
    fun appendingQueryParams(params: Map<String, String>): String {
        for ((name, value) in params) {
            val encodedValue = encode(value)
            val index = queryItems.indexOfFirst { decode(it.first) == name }
            if (index >= 0) {
                queryItems[index] = Pair(queryItems[index].first, encodedValue)
            } else {
                queryItems.add(Pair(encode(name), encodedValue))
            }
        }
        return toString()
    }

    /**
     * Drops every query item whose name is in the list.
     */
    fun removeQueryItems(names: MutableList<String>): String {
        queryItems.removeAll { names.contains(decode(it.first)) }
        return toString()
    }

    override fun toString(): String {
        val builder = StringBuilder()
        if (scheme != null) {
            builder.append(scheme).append("://")
            host?.let { builder.append(it) }
        }
        builder.append(path)
        if (queryItems.isNotEmpty()) {
            builder.append('?')
            builder.append(queryItems.joinToString("&") { item ->
                if (item.second == null) item.first else "${item.first}=${item.second}"
            })
        }
        fragment?.let { builder.append('#').append(it) }
        return builder.toString()
    }

    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

    private fun decode(text: String): String = try {
        URLDecoder.decode(text, "UTF-8")
    } catch (e: IllegalArgumentException) {
        text
    }
}
