package com.weather.pangea.source.feature

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature
import com.weather.pangea.source.Tileset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Base [CustomFeatureSourceDelegate] that loads tile data on a given [CoroutineContext].
 *
 * @param tileset: Information for initializing source, or `null` to build it in [doInitialize].
 * @param coroutineContext: [CoroutineContext] to dispatch suspend functions from.
 */
public abstract class SimpleCustomFeatureSourceDelegate(
    private val tileset: Tileset?,
    private val coroutineContext: CoroutineContext
) : CustomFeatureSourceDelegate {

    /**
     * The tileset is built by doInitialize, and the work runs on Dispatchers.IO.
     */
    public constructor() : this(null, Dispatchers.IO)

    public constructor(tileset: Tileset) : this(tileset, Dispatchers.IO)

    private var disposed = false

    /**
     * Returns `true` if this delegate is disposed.
     */
    final override val isDisposed: Boolean get() = disposed

    /**
     * Provides the initial tileset of the source.
     *
     * @return the [Tileset] passed in the constructor, or otherwise the result of `doInitialize`
     * run in [coroutineContext].
     */
    final override suspend fun initialize(): Tileset? {
        // A tileset passed to the constructor always wins, and doInitialize is then never called,
        // even when a subclass overrides it.
        if (tileset == null) {
            return withContext(coroutineContext) { doInitialize() }
        }
        return tileset
    }

    /**
     * This function is to construct tileset of the source.
     *
     * Subclasses should override it, and do early initializations before obtaining the tileset.
     *
     * @return its [Tileset] or `null` if not overridden.
     */
    public open fun doInitialize(): Tileset? {
        // The default logs a warning only if Warn passes the configured minimum severity, then
        // reports no tileset by returning null.
        val severity = Severity.Warn
        if (PangeaLogConfig.minSeverity <= severity) {
            val tag = PangeaLogConfig.tag + ": CustomFeatureSource"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, "doInitialize isn't initialized and tileset isn't passed", tag, null)
            }
        }
        return null
    }

    /**
     * Loads the features for the given [tile].
     *
     * @param [tile] The requested tile.
     */
    final override suspend fun loadTile(tile: DataTile<Set<Feature>>): Set<Feature> {
        // doLoadTile is a plain blocking function, so it is moved onto coroutineContext rather
        // than run on the caller's dispatcher.
        return withContext(coroutineContext) { doLoadTile(tile) }
    }

    /**
     * Implementation of `loadTile`.
     *
     * This method will be executed on the coroutine context passed to the constructor.
     *
     * @param [tile] The requested tile.
     */
    public abstract fun doLoadTile(tile: DataTile<Set<Feature>>): Set<Feature>

    /**
     * This only sets the flag; initialize and loadTile do not check it.
     */
    override fun dispose() {
        disposed = true
    }
}
