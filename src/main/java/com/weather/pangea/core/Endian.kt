/*
 * Byte order choices; toDataBuffer defaults to BIG.
 */
package com.weather.pangea.core

enum class Endian {
  BIG, LITTLE
}
