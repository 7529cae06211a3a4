/*
 * Hosts the map engine's view inside a FrameLayout and passes host lifecycle events on to it and
 * to the viewport. Each lifecycle call records lifecycleState, so an engine view or viewport that
 * arrives late is brought up to the current state. onCreate must be called directly, since
 * onStateChanged ignores ON_CREATE. Every touch this view sees is re-emitted on touched without
 * changing how it is handled.
 */
package com.weather.pangea.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource

public class MapView: FrameLayout, LifecycleEventObserver {
  public var engineView: EngineViewWrapper? = null
    private set

  private var savedInstanceState: Bundle? = null
  private var viewport: MapViewport? = null
  private var lifecycleState = Lifecycle.State.INITIALIZED

  private val touchSource = createEventSource<MotionEvent>()
  public val touched: EventSource<MotionEvent> get() = touchSource

  /**
   * Read from XML attributes, or taken as given through the public options constructor.
   */
  public val options: MapViewportOptions

  @JvmOverloads
  public constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
    options = mapOptionsFromAttributes(context, attrs, defStyleAttr)
  }

  private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, options: MapViewportOptions): super(context, attrs, defStyleAttr) {
    this.options = options
  }

  public constructor(context: Context, options: MapViewportOptions): this(context, null, 0, options)

  /**
   * If the host was already destroyed, the viewport is deactivated and then disposed at once.
   */
  public fun onViewportReady(viewport: MapViewport) {
    this.viewport = viewport

    if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) viewport.activate()
    else viewport.deactivate()

    if (lifecycleState == Lifecycle.State.DESTROYED) viewport.dispose()
  }

  public fun setEngineView(engineView: EngineViewWrapper) {
    this.engineView = engineView

    // Removes any earlier child, so after this call the new engine view is the only child.
    removeAllViews()
    addView(engineView.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

    // Let the engine view know of any lifecycle changes that occurred so
    // that it is properly setup.
    if (lifecycleState.isAtLeast(Lifecycle.State.CREATED)) engineView.onCreate(savedInstanceState)
    if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) engineView.onStart()
    if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) engineView.onResume()
    // DESTROYED ranks below CREATED, so none of the checks above run; the engine view is created
    // here first so it can be destroyed.
    if (lifecycleState == Lifecycle.State.DESTROYED) {
      // Create the engine view before destroying it.
      engineView.onCreate(savedInstanceState)
      engineView.onDestroy()
    }
  }

  public fun onCreate(savedInstanceState: Bundle?) {
    lifecycleState = Lifecycle.State.CREATED

    this.savedInstanceState = savedInstanceState

    engineView?.onCreate(savedInstanceState)
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_START -> onStart()
      Lifecycle.Event.ON_RESUME -> onResume()
      Lifecycle.Event.ON_PAUSE -> onPause()
      Lifecycle.Event.ON_STOP -> onStop()
      Lifecycle.Event.ON_DESTROY -> onDestroy()
      // ON_CREATE is skipped because onCreate needs the saved Bundle, which the event does not
      // carry.
      Lifecycle.Event.ON_ANY, Lifecycle.Event.ON_CREATE -> Unit
    }
  }

  public fun onStart() {
    lifecycleState = Lifecycle.State.STARTED

    viewport?.activate()

    engineView?.onStart()
  }

  public fun onResume() {
    lifecycleState = Lifecycle.State.RESUMED

    engineView?.onResume()
  }

  public fun onPause() {
    lifecycleState = Lifecycle.State.STARTED

    engineView?.onPause()
  }

  public fun onStop() {
    lifecycleState = Lifecycle.State.CREATED

    viewport?.deactivate()

    engineView?.onStop()
  }

  public fun onDestroy() {
    viewport?.dispose()

    engineView?.onDestroy()

    lifecycleState = Lifecycle.State.DESTROYED
  }

  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    // The parent's result is returned unchanged, so listeners see touches without consuming them.
    // An event that goes through both interception and this view's own handling is emitted once
    // from each.
    val result = super.onInterceptTouchEvent(event)

    touchSource.trigger(event)

    return result
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    val result = super.onTouchEvent(event)

    touchSource.trigger(event)

    return result
  }
}
