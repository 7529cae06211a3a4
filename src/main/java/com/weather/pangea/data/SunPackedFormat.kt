package com.weather.pangea.data

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * bits must be at most 32, since values are decoded into a UInt. pixelAlignment is only consulted
 * when times are given.
 */
@ExperimentalPangeaApi
data class SunPackedFormat(
    val bytesPerPixel: Int,      // Bytes per each pixel
    val pixelBitsOffset: Int,         // Offset in the pixel bytes (from left, zero indexed)
    val bits: Int,                // Amount of bits per pixel value
    val offset: Double,
    val scale: Double,
    val nanValue: UInt?,

    val bitsPerTime: Int = 8 * bytesPerPixel,     // Bits per time. Ignored if no times provided. Defaults to bytesPerPixel * 8.
    val bitsPerPixel: Int = 8 * bytesPerPixel,    // Bits allocated per pixel. Defaults to bytesPerPixel * 8.
    val pixelAlignment: PackedPixelAlignment = PackedPixelAlignment.INTERLEAVED
)
