/*
 * Contract for a type that exposes a Throwable as its failure.
 */
package com.weather.pangea.core

interface Failed {
    val failure: Throwable
}
