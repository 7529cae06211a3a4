/*
 * Holds the library's version string as a compile-time constant.
 */
package com.weather.pangea.core

object Pangea {

    const val VERSION: String = "5.9.5"

}
