/*
 * Turns a stream of Android MotionEvents into map Touch values and into down, move, up, cancel,
 * tap, press and long-press callbacks. Each event is converted pointer by pointer through the
 * viewport into screen and geographic points. It is then compared with the previous touches to
 * find moves, stored as the current touches, and only after that passed to the gesture detector.
 * The subscription starts in the constructor, and dispose ends it and clears the touches.
 */
package com.weather.pangea.map

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.OnGestureListener
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_POINTER_UP
import android.view.MotionEvent.ACTION_UP
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DisposableReference
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Point
import com.weather.pangea.geography.GeoPoint

/**
 * MotionEvents emitted by the [motionEvents] EventSource are converted to map coordinates and used
 * to create instances of [Touch] that contain both the map and screen coordinates of its center.
 *
 * [touches] is updated when every new MotionEvent is received.
 */
class MotionEventMapTouch(
    private val motionEvents: EventSource<MotionEvent>,
    private val viewport: MapViewport,
    context: Context,
    gestureDetectorFactory: (context: Context, OnGestureListener) -> GestureDetector = ::GestureDetector
) : AbstractMapTouch() {

    /**
     * Active touches after the latest event, replaced as a whole list rather than edited in place.
     */
    override var touches = listOf<Touch>()
        private set

    private val _motionEventDisposable = DisposableReference()
    private var motionEventDisposable: Disposable by _motionEventDisposable

    private val gestureDetector =
        gestureDetectorFactory(
            context,
            object : SimpleOnGestureListener() {
                // Returns true after triggering, which tells the detector the tap was consumed.
                override fun onSingleTapConfirmed(event: MotionEvent) =
                    triggerTap(createTouch(event, event.actionIndex)).let { true }

                override fun onShowPress(event: MotionEvent) =
                    triggerPress(createTouch(event, event.actionIndex))

                override fun onLongPress(event: MotionEvent) =
                    triggerLongPress(createTouch(event, event.actionIndex))
            }
        )

    init {
        registerForEvents()
    }

    override fun dispose() {
        unregisterForEvents()
        _motionEventDisposable.dispose()
        super.dispose()
    }

    private fun registerForEvents() {
        motionEventDisposable = motionEvents.subscribe { motionEvent ->
            val actionTouches = (0 until motionEvent.pointerCount)
                .map { index -> createTouch(motionEvent, index) }
                .toMutableList()

            val actionTouchId = motionEvent.getPointerId(motionEvent.actionIndex)
            // The action index comes from the same event, so a touch with its id is always in the
            // list.
            val actionTouch = actionTouches.first { touch -> touch.touchId == actionTouchId }
            val actionType = motionEvent.actionMasked

            // A lifted or cancelled pointer is dropped from the stored touches but is still
            // reported through triggerUp or triggerCancel below.
            if (actionType == ACTION_POINTER_UP ||
                actionType == ACTION_UP ||
                actionType == ACTION_CANCEL) {
                // The action touch is no longer active and should be removed from the list
                actionTouches.remove(actionTouch)
            }

            // A touch counts as moved when no previous touch has its id or the previous one
            // differs in either point, by data class equality. For example, pointer 0 at (10, 20)
            // before and (12, 20) now is moved, while an unchanged pointer is skipped.
            val movedTouches = when (actionType) {
                ACTION_MOVE -> actionTouches.filter { touch ->
                    touches.firstOrNull { oldTouch -> oldTouch.touchId == touch.touchId } != touch
                }
                else -> emptyList<Touch>()
            }

            // Assigned before any trigger, so listeners that read touches see this event's state.
            touches = actionTouches

            movedTouches.forEach { touch -> triggerMove(touch) }
            when (actionType) {
                ACTION_DOWN, ACTION_POINTER_DOWN -> triggerDown(actionTouch)
                ACTION_CANCEL                    -> triggerCancel(actionTouch)
                ACTION_UP, ACTION_POINTER_UP     -> triggerUp(actionTouch)
            }

            // Fed last, so tap and press callbacks follow the down, move and up callbacks for the
            // same event.
            gestureDetector.onTouchEvent(motionEvent)
        }
    }

    private fun unregisterForEvents() {
        motionEventDisposable.dispose()
        touches = emptyList()
    }

    /**
     * Keyed by pointer id rather than index, so a touch keeps its identity when other pointers are
     * added or lifted.
     */
    private fun createTouch(event: MotionEvent, pointerIndex: Int): Touch {
        val touchId = event.getPointerId(pointerIndex)
        val screenPoint = Point(event.getX(pointerIndex).toDouble(), event.getY(pointerIndex).toDouble())
        val geoPoint = viewport.convertToGeo(screenPoint)
        return Touch(touchId, geoPoint, screenPoint)
    }
}
