/*
 * Builds and reads java.util.Locale using country and language code naming.
 */
package com.weather.pangea.core

import java.util.Locale

fun localeFor(countryCode: String, languageCode: String): Locale = Locale(languageCode, countryCode)

val Locale.countryCode: String get() = country
val Locale.languageCode: String get() = language
