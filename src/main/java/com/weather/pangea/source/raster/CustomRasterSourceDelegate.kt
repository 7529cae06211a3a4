package com.weather.pangea.source.raster

import android.graphics.Bitmap

import com.weather.pangea.core.Disposable
import com.weather.pangea.data.DataTile
import com.weather.pangea.source.Tileset

/**
 * A custom raster source delegate
 */
public interface CustomRasterSourceDelegate : Disposable {
    /**
     * Initialize the custom raster source.
     */
    public suspend fun initialize(): Tileset?

    /** Load a tile given [DataTile].
     * It is up to the implementer to determine the tile's source of data given the [DataTile]'s x, y,
     * z and time values. The source of data may be an API call, a DB call or
     * any other data source.
     * @param tile - A tile that needs to be loaded.
     */
    public suspend fun loadTile(tile: DataTile<Bitmap>): Bitmap?

    /**
     * Called to indicate that the delegate has been disposed. Release any resources held.
     */
    public override fun dispose()

    /**
     * Whether the delegate has been disposed.
     */
    public override val isDisposed: Boolean
}
