/*
 * Keeps lazily created textures for packed data tiles, with one slot for each non-null time in
 * each tile's data, built through the supplied createTexture function. configureCache is called
 * with the current tile set: it destroys the caches of tiles that are gone, then adds or updates
 * caches for tiles that have data. Lookups resolve a time to an exact match or else the latest
 * earlier time. The retain methods destroy every texture except the one a display time needs, or
 * the pair a tween needs. clear forgets textures without destroying them, while clean destroys
 * them.
 */
package com.weather.pangea.mapbox.grid

import com.mapbox.maps.CanonicalTileID
import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.mapbox.internal.toMapboxId
import kotlin.time.DurationUnit
import kotlinx.datetime.Instant

internal class PackedTileTextureCache(
    private val createTexture: (SunPackedData, Int, Size) -> Texture?
) {

    /**
     * Keyed by Mapbox tile id, while removal in configureCache compares each cache's stored
     * DataTile against the incoming set.
     */
    private val caches = mutableMapOf<CanonicalTileID, TileCache>()

    internal fun configureCache(tiles: Set<DataTile<SunPackedData>>) {
        val it = caches.iterator()
        while (it.hasNext()) {
            val cache = it.next().value
            // Compares by DataTile equality, so a tile that no longer equals any incoming tile has
            // its cache destroyed even if its Mapbox id reappears.
            if (!tiles.contains(cache.tile)) {
                cache.destroyTextures()
                it.remove()
            }
        }

        tiles.forEach {
            // Tiles without data are skipped, so they get no new cache, and an existing cache is
            // kept only if it survived the removal pass.
            val data = it.data ?: return@forEach
            val tileId = it.toMapboxId()
            val cache = caches[tileId]
            when {
                cache == null -> {
                    caches[tileId] = TileCache(it, data)
                }
                else -> {
                    cache.updateData(data)
                }
            }
        }
    }

    internal fun retainTime(time: Instant) {
        caches.values.forEach { it.retainTime(time) }
    }

    internal fun retainTweenTime(time: Instant) {
        caches.values.forEach { it.retainTweenTime(time) }
    }

    internal fun findTexture(tileToShow: CanonicalTileID, time: Instant): Texture? {
        return caches[tileToShow]?.getOrCreateTexture(time)
    }

    internal fun contains(tileToShow: CanonicalTileID, time: Instant): Boolean {
        return caches[tileToShow]?.contains(time) ?: false
    }

    internal fun configureTween(
        tileToShow: CanonicalTileID,
        tweenTime: Instant,
        results: PackedTweenTexture
    ) =
        caches[tileToShow]?.configureTween(tweenTime, results) ?: Unit

    internal fun clear() {
        caches.values.forEach { it.clearTextures() }
    }

    internal fun clean() {
        caches.values.forEach { it.destroyTextures() }
    }

    inner class TileCache(
        internal val tile: DataTile<SunPackedData>,
        private var data: SunPackedData
    ) {
        /**
         * Each non-null time is paired with its index in data.times and the list is sorted by
         * time, which lets binary search work and gives createTexture the original index; for
         * example, times [t2, null, t1] with t1 < t2 give [(t1, 2), (t2, 0)].
         */
        private var timeIndexes: List<Pair<Instant, Int>> = getTimeIndexes(data)
        /**
         * Indexed by position in timeIndexes, not by position in data.times; the size of
         * data.times is never smaller than that.
         */
        private var textures: Array<Texture?> = arrayOfNulls(data.times.size)

        internal fun updateData(
            data: SunPackedData
        ) {
            // An equal times list returns early and keeps the current data object and all
            // textures.
            if (data.times == this.data.times) return

            val old = timeIndexes to textures

            this.data = data
            this.timeIndexes = getTimeIndexes(data)
            this.textures = arrayOfNulls(data.times.size)

            // Textures whose time still appears exactly in the new list move to that time's new
            // slot, and the rest are destroyed.
            old.first.forEachIndexed { i, (time, _) ->
                val texture = old.second[i]
                if (texture == null) return@forEachIndexed

                val newIndex = findExactTime(time)
                if (newIndex >= 0) {
                    textures[newIndex] = texture
                } else {
                    texture.destroy()
                }
            }
        }

        /**
         * Returns null when the time is earlier than every cached time; otherwise a missing
         * texture is created and stored in its slot.
         */
        internal fun getOrCreateTexture(time: Instant): Texture? {
            return findTime(time)?.let { correctIndex ->
                textures[correctIndex] ?: run {
                    createTexture(correctIndex)
                }
            }
        }

        internal fun contains(time: Instant): Boolean {
            return findTime(time) != null
        }

        internal fun retainTime(time: Instant) {
            val index = findTime(time)
            if (index == null) {
                cleanupTextures()
                return
            }


            // Only the slot the display time resolves to survives, and every other texture is
            // destroyed.
            repeat(timeIndexes.size) { x ->
                if (x != index) {
                    textures[x]?.destroy()
                    textures[x] = null
                }
            }
        }

        internal fun configureTween(
            tweenTime: Instant,
            results: PackedTweenTexture
        ) {
            // A tween time earlier than every cached time leaves the results untouched.
            val index = findTime(tweenTime)
            if (index != null) {
                val nextIndex = index + 1
                val (startTime, _) = timeIndexes[index]

                results.apply {
                    this.startTime = startTime
                    this.texture1 =
                        textures[index] ?: run { createTexture(index) }
                }

                // A second texture is set only when the tween time falls strictly after the start
                // time and a later time exists. For example, a start of 10:00, a next time of
                // 10:10 and a tween time of 10:04 give a tweenRatio of 4/10 = 0.4.
                if (tweenTime != startTime && nextIndex <= timeIndexes.lastIndex && startTime != tweenTime) {
                    val nextTime = timeIndexes[nextIndex]
                    results.apply {
                        texture2 = textures[nextIndex] ?: run { createTexture(nextIndex) }
                        tweenRatio = (tweenTime - startTime).toDouble(DurationUnit.MILLISECONDS) /
                            (nextTime.first - startTime).toDouble(DurationUnit.MILLISECONDS)
                        this.nextTime = nextTime.first
                    }
                }
            }
        }

        internal fun retainTweenTime(time: Instant) {
            val index = findTime(time)
            if (index == null) {
                cleanupTextures()
                return
            }

            // The slot after the tween start is kept as well; when the start is the last slot,
            // nextIndex equals the size and matches no slot.
            val nextIndex = index + 1

            repeat(timeIndexes.size) { x ->
                if (x != index && x != nextIndex) {
                    textures[x]?.destroy()
                    textures[x] = null
                }
            }
        }

        private fun findTime(time: Instant): Int? {
            // Exact match, otherwise the latest time before the requested one
            val method1 = timeIndexes.binarySearchBy(time, selector = { it.first })
            if (method1 >= 0) return method1

            // With times [t1, t3], a search for t2 returns -2, so insertion is 1 and slot 0 (t1)
            // is chosen. A time before t1 gives insertion 0 and null, and a time after t3 gives
            // insertion 2 and slot 1.
            val insertion = (-method1) - 1

            return if (insertion == 0) {
                null
            } else {
                insertion - 1
            }
        }

        /**
         * Returns a negative value when no time matches exactly, which updateData treats as
         * "destroy".
         */
        private fun findExactTime(time: Instant): Int {
            return timeIndexes.binarySearchBy(time, selector = { it.first })
        }

        private fun createTexture(correctIndex: Int): Texture? {
            // Passes the time's original index in data.times and the tile size, then stores the
            // result, which may be null, in the slot.
            val newTexture = createTexture(
                data,
                timeIndexes[correctIndex].second,
                tile.size
            )
            textures[correctIndex] = newTexture
            return newTexture
        }

        internal fun destroyTextures() {
            cleanupTextures()
        }

        /**
         * Unlike cleanupTextures, this drops the references without calling destroy.
         */
        internal fun clearTextures() {
            repeat(textures.size) {
                textures[it] = null
            }
        }

        private fun cleanupTextures() {
            repeat(textures.size) {
                textures[it]?.destroy()
                textures[it] = null
            }
        }

        private fun getTimeIndexes(packedData: SunPackedData): List<Pair<Instant, Int>> {
            return packedData.times.mapIndexedNotNull { index, instant ->
                instant?.let { it to index }
            }.sortedBy { it.first }
        }
    }
}
