package com.weather.pangea.data

/**
 * This exception represents a class of failures from reading a given piece of JSON.
 */
class JsonException : Exception {
    /**
     * Thrown when the input is not valid JSON or holds an unexpected token.
     */
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
