/*
 * Carries the HTTP status code and response message alongside the formatted exception message.
 */
package com.weather.pangea.network

class HttpException(
    val statusCode: Int,
    val responseMessage: String,
    message: String
) : Exception(message)
