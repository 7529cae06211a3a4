// Stand-in for the Mapbox Maps SDK (not served): camera animations (ease and fly) of a map, run with Android
// value animators.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

enum class CameraAnimatorType { CENTER, ZOOM, ANCHOR, PADDING, BEARING, PITCH }

interface CameraAnimationsLifecycleListener {
    fun onAnimatorStarting(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
    fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        runningAnimator: ValueAnimator,
        runningAnimatorOwner: String?,
        newAnimator: ValueAnimator,
        newAnimatorOwner: String?
    )
    fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
    fun onAnimatorCancelling(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
}

class MapAnimationOptions private constructor(
    val owner: String?,
    val duration: Long?,
    val startDelay: Long?,
    val interpolator: TimeInterpolator?
) {
    class Builder {
        private var owner: String? = null
        private var duration: Long? = null
        private var startDelay: Long? = null
        private var interpolator: TimeInterpolator? = null

        fun owner(owner: String): Builder = apply { this.owner = owner }
        fun duration(duration: Long): Builder = apply { this.duration = duration }
        fun startDelay(startDelay: Long): Builder = apply { this.startDelay = startDelay }
        fun interpolator(interpolator: TimeInterpolator): Builder = apply { this.interpolator = interpolator }
        fun build(): MapAnimationOptions = MapAnimationOptions(owner, duration, startDelay, interpolator)
    }
}

class CameraAnimationsPlugin internal constructor(private val map: MapboxMap) {
    private val lifecycleListeners = CopyOnWriteArrayList<CameraAnimationsLifecycleListener>()
    private var running: ValueAnimator? = null
    private var runningOwner: String? = null

    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.add(listener)
    }

    fun removeCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.remove(listener)
    }

    /** Moves the camera from where it is to [target] along a straight line of center, zoom, bearing and pitch. */
    internal fun animate(target: CameraOptions, options: MapAnimationOptions?, listener: Animator.AnimatorListener?): Cancelable {
        val start = map.cameraState
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = options?.duration ?: DEFAULT_DURATION
        options?.startDelay?.let { animator.startDelay = it }
        options?.interpolator?.let { animator.interpolator = it }
        val owner = options?.owner
        animator.addUpdateListener {
            val fraction = (it.animatedValue as Float).toDouble()
            fun lerp(from: Double, to: Double?) = if (to == null) from else from + (to - from) * fraction
            // This stub interpolates only center, zoom, bearing and pitch. It moves bearing in a
            // straight line, so going from 350 to 10 passes through 180 at half time rather than
            // taking the short 20 degrees through north as Mapbox does. It ignores the target's
            // padding and anchor.
            val center = target.center?.let { end ->
                Point.fromLngLat(lerp(start.center.longitude(), end.longitude()), lerp(start.center.latitude(), end.latitude()))
            }
            map.setCamera(
                CameraOptions.Builder()
                    .center(center)
                    .zoom(lerp(start.zoom, target.zoom))
                    .bearing(lerp(start.bearing, target.bearing))
                    .pitch(lerp(start.pitch, target.pitch))
                    .build()
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                // Every lifecycle callback reports CENTER for the one animator that drives the
                // whole move, where Mapbox runs a separate animator for each changed camera
                // property and reports its own type.
                lifecycleListeners.forEach { it.onAnimatorCancelling(CameraAnimatorType.CENTER, animator, owner) }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (running === animator) running = null
                if (!cancelled) lifecycleListeners.forEach { it.onAnimatorEnding(CameraAnimatorType.CENTER, animator, owner) }
            }
        })
        listener?.let { animator.addListener(it) }
        running?.let { current ->
            lifecycleListeners.forEach { it.onAnimatorInterrupting(CameraAnimatorType.CENTER, current, runningOwner, animator, owner) }
            current.cancel()
        }
        running = animator
        runningOwner = owner
        lifecycleListeners.forEach { it.onAnimatorStarting(CameraAnimatorType.CENTER, animator, owner) }
        animator.start()
        return Cancelable { animator.cancel() }
    }

    private companion object {
        const val DEFAULT_DURATION = 300L
    }
}

object CameraAnimationsUtils {
    private val plugins = WeakHashMap<MapboxMap, CameraAnimationsPlugin>()

    @JvmStatic
    fun getCamera(mapView: MapView): CameraAnimationsPlugin = pluginFor(mapView.mapboxMap)

    private fun pluginFor(map: MapboxMap): CameraAnimationsPlugin = synchronized(plugins) {
        plugins.getOrPut(map) { CameraAnimationsPlugin(map) }
    }

    @JvmStatic
    fun easeTo(
        map: MapboxMap,
        cameraOptions: CameraOptions,
        animationOptions: MapAnimationOptions? = null,
        animatorListener: Animator.AnimatorListener? = null
    ): Cancelable = pluginFor(map).animate(cameraOptions, animationOptions, animatorListener)

    /**
     * flyTo here runs the same straight animation as easeTo, unlike Mapbox's flyTo, which zooms
     * out and back in along an arc.
     */
    @JvmStatic
    fun flyTo(
        map: MapboxMap,
        cameraOptions: CameraOptions,
        animationOptions: MapAnimationOptions? = null,
        animatorListener: Animator.AnimatorListener? = null
    ): Cancelable = pluginFor(map).animate(cameraOptions, animationOptions, animatorListener)
}

val MapView.camera: CameraAnimationsPlugin get() = CameraAnimationsUtils.getCamera(this)
