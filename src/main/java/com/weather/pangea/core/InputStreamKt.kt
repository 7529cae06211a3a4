/*
 * Converts a string into an input stream over its UTF-8 bytes.
 */
package com.weather.pangea.core

@InternalPangeaApi
fun String.toInputStream() = encodeToByteArray().toInputStream()
