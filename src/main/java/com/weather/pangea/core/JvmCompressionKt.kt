/*
 * GZIP compression and decompression between byte arrays, DataBuffers and streams, using
 * java.util.zip. The DataBuffer-returning variants produce a byte array and wrap it with
 * toDataBuffer. Every function except decompressToStream closes its GZIP stream with use.
 */
package com.weather.pangea.core

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.channels.Channels
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

@InternalPangeaApi
@Throws(IOException::class)
fun ByteArray.compress(): ByteArray {
    val outputStream = ByteArrayOutputStream()
    // GZIP writes its trailer only when the stream closes, so use must finish before toByteArray
    // reads the output.
    GZIPOutputStream(outputStream).use { it.write(this) }
    return outputStream.toByteArray()
}

@InternalPangeaApi
@Throws(IOException::class)
fun ByteArray.compressToBuffer() = compress().toDataBuffer()

@InternalPangeaApi
@Throws(IOException::class)
fun DataBuffer.compressToBytes(): ByteArray {
    val outputStream = ByteArrayOutputStream()
    GZIPOutputStream(outputStream).use {
        // Closing the channel also closes the GZIP stream, which finishes it before the outer use
        // ends.
        Channels.newChannel(it).use { channel -> channel.write(asReadOnly()) }
    }
    return outputStream.toByteArray()
}

@InternalPangeaApi
@Throws(IOException::class)
fun DataBuffer.compress() = compressToBytes().toDataBuffer()

@InternalPangeaApi
@Throws(IOException::class)
fun ByteArray.decompress(): ByteArray {
    return GZIPInputStream(ByteArrayInputStream(this)).use { it.readBytes() }
}

@InternalPangeaApi
@Throws(IOException::class)
fun ByteArray.decompressToBuffer() = decompress().toDataBuffer()

@InternalPangeaApi
@Throws(IOException::class)
fun DataBuffer.decompressToBytes(): ByteArray {
    return GZIPInputStream(inputStream().stream).use { it.readBytes() }
}

@InternalPangeaApi
@Throws(IOException::class)
fun DataBuffer.decompress() = decompressToBytes().toDataBuffer()

/**
 * Reads the GZIP header now but leaves the stream open for the caller to read and close.
 */
@InternalPangeaApi
@Throws(IOException::class)
fun ByteArray.decompressToStream() = GZIPInputStream(ByteArrayInputStream(this)).toPangea()
