package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.DownloadOptions
import com.weather.pangea.source.Tiled
import com.weather.pangea.time.currentTime
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.datetime.Instant

// Times are packed into 21-bit segments: 20 bits of magnitude plus a sign bit.
// A segment with all bits set marks a missing time.
private const val SECONDS_IN_MINUTES = 60L

/**
 * Each packed time takes 21 bits: 20 bits of magnitude in minutes plus a sign bit.
 */
private const val BITS_PER_PACKED = 21
/**
 * All 21 bits set, 2097151; unpack reads this as a missing time.
 */
private const val NULL_PACKED_VALUE = (1L shl BITS_PER_PACKED) - 1
private const val SIGNED_BIT = 1L shl (BITS_PER_PACKED - 1)
/**
 * Largest magnitude a segment holds: 1048575 minutes, about 728 days either side of the local
 * epoch.
 */
private const val MAX_PACKED_VALUE = NULL_PACKED_VALUE shr 1

/**
 * Downloads particle animation tiles from two data sources and an optional style source.
 */
class ParticleTiled(
    private val source1: Tiled,
    private val source2: Tiled,
    private val styleSource: Tiled?,
) {
    // packed times are stored as minutes relative to this value
    private val localEpochMinutes: Long = currentTime.epochSeconds / SECONDS_IN_MINUTES

    /**
     * Download tiles from each [Tiled] source and return their buffers as a list
     */
    @Suppress("ReturnCount")
    internal suspend fun download(
        tile: Tile,
        time: DataTime?,
        scheme: TileScheme = TileScheme.WMTS,
    ): Result<List<DataBuffer>> {
        // Runtimes use the mergeRuntimes layout, read as milliseconds.
        val t1 = time?.runtime?.toEpochMilliseconds()
            ?.let { splitTimes(it shr BITS_PER_PACKED, (it and NULL_PACKED_VALUE).toInt()) }
            ?: listOf(null, null, null)
        val validities = (time as? DataTimeInstant)?.instant
            ?.let { splitTimes(it.epochSeconds, it.nanosecondsOfSecond) }
            ?: listOf(null, null, null)

        // Slot i pairs validity i with runtime i. A missing validity leaves that tile without a
        // time.
        val times = validities.mapIndexed { i, validity ->
            validity?.let { DataTimeInstant(it, Validity.EXACT, t1[i]) }
        }

        val dataTiles = times.map {
            DataTile<FloatArray>(tile.x, tile.y, tile.z, tile.size, it, scheme = scheme)
        }

        return try {
            coroutineScope {
                // This order fixes the result order: source1, source2, then style. Without a style
                // source there are two buffers.
                val deferredResults = listOf(
                    async { source1.downloadOrThrow(dataTiles[0]) },
                    async { source2.downloadOrThrow(dataTiles[1]) },
                    styleSource?.let { async { it.downloadOrThrow(dataTiles[2]) } },
                )

                Result.success(deferredResults.filterNotNull().awaitAll())
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller is not reported as a download failure.
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    private suspend fun Tiled.downloadOrThrow(tile: DataTile<FloatArray>): DataBuffer =
        download(tile, DownloadOptions(withData = false)).data
            ?: throw IOException("Failed to download tile")

    /**
     * Since the particle animation downloads tiles from several sources that could have
     * different times, this merges those times into a single time
     *
     * @param dataTime1 - time associated with animation/source1's data
     * @param dataTime2 - time associated with animation/source2's data
     * @param styleTime - time associated with style source data
     * @returns [Instant] - merged validity time
     */
    internal fun mergeTimes(
        dataTime1: DataTime?,
        dataTime2: DataTime?,
        styleTime: DataTime?,
    ): Instant = Instant.fromEpochSeconds(
        pack(dataTime1) shl BITS_PER_PACKED or pack(dataTime2),
        pack(styleTime),
    )

    internal fun mergeRuntimes(
        time1: Instant?,
        time2: Instant?,
        styleTime: Instant?,
    ): Instant? = if (time1 == null && time2 == null && styleTime == null) {
        null
    } else {
        // time1 goes in bits 42-62, time2 in bits 21-41 and styleTime in bits 0-20, all read as
        // milliseconds.
        Instant.fromEpochMilliseconds(
            pack(time1).shl(BITS_PER_PACKED * 2) or
                    (pack(time2).shl(BITS_PER_PACKED)) or
                    pack(styleTime),
        )
    }

    /**
     * Reverses the mergeTimes layout: seconds above bit 21 give source1, the low 21 bits give
     * source2, and the nanoseconds give the style source.
     */
    private fun splitTimes(mergedTimeSeconds: Long, mergedTimeNanoseconds: Int) =
        listOf(
            unpack(mergedTimeSeconds shr BITS_PER_PACKED)
                ?.let(::toInstant),
            unpack(mergedTimeSeconds)
                ?.let(::toInstant),
            unpack(mergedTimeNanoseconds.toLong())
                ?.let(::toInstant),
        )

    /**
     * Packs the time of a [DataTimeInstant] into a single segment, or the null marker when
     * there is no such time.
     */
    private fun pack(dataTime: DataTime?): Long =
        pack((dataTime as? DataTimeInstant)?.instant)

    private fun pack(instant: Instant?): Long =
        if (instant == null) NULL_PACKED_VALUE else pack(translateToLocalEpoch(instant))

    /**
     * Whole minutes only, so seconds are dropped. Packed values decode only against this
     * instance's localEpochMinutes.
     */
    private fun translateToLocalEpoch(instant: Instant): Long =
        instant.epochSeconds / SECONDS_IN_MINUTES - localEpochMinutes

    private fun toInstant(packed: Long): Instant =
        Instant.fromEpochSeconds((packed + localEpochMinutes) * SECONDS_IN_MINUTES)

    private fun unpack(packed: Long) =
        when {
            // Checked before the sign bit because the missing marker also has the sign bit set.
            // The mask also drops any higher segments, so callers can pass the whole merged value.
            packed and NULL_PACKED_VALUE == NULL_PACKED_VALUE -> null
            packed and SIGNED_BIT != 0L -> -(packed and MAX_PACKED_VALUE)
            else -> packed and MAX_PACKED_VALUE
        }

    private fun pack(value: Long): Long =
        when {
            // Sign and magnitude, not two's complement: -5 packs to 5 with bit 20 set, 1048581.
            // Larger magnitudes wrap.
            value < 0 -> -value and MAX_PACKED_VALUE or SIGNED_BIT
            else -> value and MAX_PACKED_VALUE
        }
}
