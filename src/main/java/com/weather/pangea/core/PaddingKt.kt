/*
 * Builds a Padding with the same value on every side.
 */
@file:JvmName("PaddingKt")

package com.weather.pangea.core

fun paddingOf(padding: Double): Padding = Padding(padding, padding, padding, padding)
