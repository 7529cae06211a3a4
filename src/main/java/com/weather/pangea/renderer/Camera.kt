package com.weather.pangea.renderer

import com.weather.pangea.cache.TmsTile
import com.weather.pangea.cache.WmtsTile
import java.util.concurrent.atomic.AtomicLong

/**
 * Wrapper class to hold information about the camera.
 */
class Camera() : AutoCloseable {

    /**
     * Touching RendererInitializer when the companion is initialized runs its setup before any
     * native call in this class, including newNativePeer, because companion init runs before any
     * instance is built.
     */
    companion object {
        init {
            RendererInitializer.getInstance()
        }

        @JvmStatic
        private external fun newNativePeer() : Long
    }

    /**
     * Handle to the native peer, allocated in the constructor, so every Camera holds native memory
     * until close() is called.
     */
    private val ptr : AtomicLong

    init {
        ptr = AtomicLong(newNativePeer())
    }

    /**
     * Kotlin code outside this class cannot assign these values; the public setters with matching
     * names are native functions.
     */
    var latitude: Double = 0.0
        private set
    var longitude: Double = 0.0
        private set

    var fieldOfView: Double = 0.0
        private set
    var zoom: Double = 0.0
        private set
    var bearing: Double = 0.0
        private set
    var tilt: Double = 0.0
        private set

    var viewportWidth = 0.0
        private set
    var viewportHeight = 0.0
        private set

    @JvmField var visibleTMSTiles = ArrayList<TmsTile>()
    @JvmField var visibleWMTSTiles = ArrayList<WmtsTile>()

    var changed: Boolean = false

    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list are visible
     * through this camera.
     */
    fun setVisibleTMSTiles(visibleTMSTiles: ArrayList<TmsTile>) {
        this.visibleTMSTiles = visibleTMSTiles
    }

    fun setVisibleWMTSTiles(visibleWMTSTiles: ArrayList<WmtsTile>) {
        this.visibleWMTSTiles = visibleWMTSTiles
    }

    /**
     * Sets the current latitude.
     *
     * @param value The current latitude value.
     */
    external fun setLatitude(value: Double)

    /**
     * Sets the current longitude.
     *
     * @param value The current longitude value.
     */
    external fun setLongitude(value: Double)

    /**
     * Sets the current field of view angle
     *
     * @param value The current field of view angle
     */
    external fun setFieldOfView(value: Double)

    /**
     * Sets the current zoom level.
     *
     * @param value The current zoom level.
     */
    external fun setZoom(value: Double)

    /**
     * Sets the current bearing.
     *
     * @param value The current bearing.
     */
    external fun setBearing(value: Double)

    /**
     * Sets the current tilt.
     *
     * @param value The current tilt.
     */
    external fun setTilt(value: Double)

    external fun setViewportWidth(value: Double)
    external fun setViewportHeight(value: Double)

    /**
     * Returns the collection of [TmsTile] tiles which represent the rectangle defined
     * by the current viewport for this camera.
     */
    external fun getVisibleTMSTiles(): ArrayList<TmsTile>

    /**
     * Returns the collection of [WmtsTile] tiles which represent the rectangle defined
     * by the current viewport for this camera.
     */
    external fun getVisibleWMTSTiles(): ArrayList<WmtsTile>

    /**
     * Clears the memory resources of this camera.
     */
    override external fun close()
}
