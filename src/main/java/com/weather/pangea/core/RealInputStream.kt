package com.weather.pangea.core

/**
 * The JVM form of [InputStream]: a wrapper around a [java.io.InputStream].
 */
@InternalPangeaApi
internal class RealInputStream(internal val delegate: java.io.InputStream) : InputStream
