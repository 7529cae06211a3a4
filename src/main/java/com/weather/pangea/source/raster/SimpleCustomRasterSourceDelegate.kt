/*
 * Adapts blocking subclass hooks to the suspending CustomRasterSourceDelegate by running them on a
 * given coroutine context, which is Dispatchers.IO unless another is passed. initialize returns
 * the constructor's tileset when there is one and calls doInitialize only otherwise. loadTile
 * always runs doLoadTile on that context.
 */
package com.weather.pangea.source.raster

import android.graphics.Bitmap
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.data.DataTile
import com.weather.pangea.source.Tileset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

public abstract class SimpleCustomRasterSourceDelegate(
    private val tileset: Tileset?,
    private val coroutineContext: CoroutineContext,
) : CustomRasterSourceDelegate {

    /**
     * Without a tileset, initialize falls through to doInitialize, so subclasses using this
     * constructor should override it or receive null.
     */
    public constructor() : this(null, Dispatchers.IO)

    public constructor(tileset: Tileset) : this(tileset, Dispatchers.IO)

    final override suspend fun initialize(): Tileset? {
        // A non-null constructor tileset skips both the context switch and doInitialize.
        return tileset ?: withContext(coroutineContext) {
            doInitialize()
        }
    }

    /**
     * Creates the tileset when none was passed to the constructor.
     * The default implementation logs a warning and returns null.
     */
    public open fun doInitialize(): Tileset? {
        val severity = Severity.Warn
        if (PangeaLogConfig.minSeverity <= severity) {
            val tag = "${PangeaLogConfig.tag}: CustomRasterSource"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, "doInitialize isn't initialized and tileset isn't passed", tag, null)
            }
        }
        return null
    }

    final override suspend fun loadTile(
        tile: DataTile<Bitmap>,
    ): Bitmap? {
        return withContext(coroutineContext) {
            doLoadTile(tile)
        }
    }

    public abstract fun doLoadTile(
        tile: DataTile<Bitmap>
    ): Bitmap?

    final override var isDisposed: Boolean = false
        /**
         * Only this class can set the flag, so a subclass that overrides dispose must call
         * super.dispose for isDisposed to become true.
         */
        private set

    override fun dispose() {
        isDisposed = true
    }
}
