package com.weather.pangea.core

/** Thrown when a [Disposable] is disposed before work is completed. */
class DisposedException(message: String) : Exception(message)
