package com.weather.pangea.network

/**
 * The response an [HttpTestEngine] gives to a request. Without a [statusCode], an empty
 * [content] answers 204 and any other 200.
 */
class HttpResponseOptions {
    var statusCode: Int? = null
    var message: String = ""
    var headers: Map<String, List<String>> = emptyMap()
    var content: ByteArray = ByteArray(0)
}
