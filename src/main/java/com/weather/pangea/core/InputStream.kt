/*
 * Marker interface that declares no members of its own.
 */
package com.weather.pangea.core

@InternalPangeaApi
interface InputStream
