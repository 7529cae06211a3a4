/*
 * Wraps a native tile store from the pangea_cache library. Each TileCache and each named Component
 * calls its native open during construction and keeps the returned handle in an AtomicLong. A
 * Component is opened against an existing cache. Tiles are addressed by a TmsTile and a time
 * value.
 */
package com.weather.pangea.cache

import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong

internal class TileCache private constructor(path: String) : AutoCloseable {

  companion object {
    /**
     * The library loads in the companion initializer, so it is in place before any constructor
     * calls the native open.
     */
    init { System.loadLibrary("pangea_cache") }
    fun openOnDisk(file: File) = TileCache(file.absolutePath)
    /**
     * Each factory passes a different path string to the native open.
     */
    fun openInMemory() = TileCache(":memory:")
    fun openTemporary() = TileCache("")
  }

  private external fun open(path: String): Long

  override external fun close()

  external fun remove(tile: TmsTile, time: Long)

  external fun removeAll(time: Long)

  internal class Component(cache: TileCache, name: String) : AutoCloseable {

    private external fun open(cache: TileCache, name: String): Long

    override external fun close()

    external fun find(tile: TmsTile, time: Long): ByteBuffer

    external fun contains(tile: TmsTile, time: Long): Boolean

    external fun update(tile: TmsTile, time: Long, data: ByteBuffer)

    external fun remove(tile: TmsTile, time: Long)

    private val ptr: AtomicLong = AtomicLong(open(cache, name))
  }

  private val ptr: AtomicLong = AtomicLong(open(path));

}
