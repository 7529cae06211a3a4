package com.zalravio.avia.tracking.parse

/**
 * Thrown when a configuration expression can't be evaluated
 */
class AviaConfigParserException(message: String) : Exception(message)
