package com.weather.pangea.core

/** Thrown when downloaded data cannot be decoded into the expected form. */
class DecodingException(message: String, cause: Throwable? = null) : Exception(message, cause)
