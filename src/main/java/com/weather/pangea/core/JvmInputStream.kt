/*
 * Adapts java.io streams to the Pangea InputStream by wrapping them in RealInputStream, and stream
 * unwraps the delegate.
 */
package com.weather.pangea.core

import java.io.ByteArrayInputStream

@InternalPangeaApi
val InputStream.stream: java.io.InputStream
    get() = (this as RealInputStream).delegate

@InternalPangeaApi
fun ByteArray.toInputStream(): InputStream = RealInputStream(ByteArrayInputStream(this))

@InternalPangeaApi
fun java.io.InputStream.toPangea(): InputStream = RealInputStream(this)
