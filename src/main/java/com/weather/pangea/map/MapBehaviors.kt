package com.weather.pangea.map

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.Enableable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.SimpleEnableable
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event

/**
 * Describes how a [PangeaMap] responds to touch events.
 *
 * Map behaviors can be changed using the various setter methods on this class.
 *
 * @property isEnabled `true` if any gesture is supported.
 *
 * @property dragging `true` if the user is allowed to `drag` the map using gestures; `false` otherwise.
 *
 * @property rotating `true` if the user is allowed to `rotate` the map using gestures; `false` otherwise.
 *
 * @property tilting `true` if the user is allowed to `tilt` the map using gestures; `false` otherwise.
 *
 * @property zooming `true` if the user is allowed to `zoom` the map using gestures; `false` otherwise.
 */
public open class MapBehaviors private constructor(
  private val enableable: SimpleEnableable
) : Enableable, Disposable {

  /**
   * The public constructor always supplies a new SimpleEnableable, so enabled state is never
   * shared between instances.
   */
  public constructor() : this(SimpleEnableable())

  final override var isDisposed: Boolean = false
    private set

  /**
   * Each flag uses the event delegate with an initial value of true, so all four gestures start
   * allowed. Assigning a flag goes through its matching Changed source.
   */
  private val draggingSource = createEventSource<Boolean>()
  public val draggingChanged: EventSource<Boolean> get() = draggingSource
  public var dragging: Boolean by event(draggingSource, true)

  private val zoomingSource = createEventSource<Boolean>()
  public val zoomingChanged: EventSource<Boolean> get() = zoomingSource
  public var zooming: Boolean by event(zoomingSource, true)

  private val rotatingSource = createEventSource<Boolean>()
  public val rotatingChanged: EventSource<Boolean> get() = rotatingSource
  public var rotating: Boolean by event(rotatingSource, true)

  private val tiltingSource = createEventSource<Boolean>()
  public val tiltingChanged: EventSource<Boolean> get() = tiltingSource
  public var tilting: Boolean by event(tiltingSource, true)

  /**
   * Completes the enableable as well as the four flag sources.
   */
  override fun dispose() {
    isDisposed = true
    enableable.complete()
    draggingSource.complete()
    zoomingSource.complete()
    rotatingSource.complete()
    tiltingSource.complete()
  }

  /**
   * enable and disable only forward to the enableable and never touch the four flags. A flag can
   * stay true while the whole map is disabled.
   */
  override fun disable() {
    enableable.disable()
  }

  override fun enable() {
    enableable.enable()
  }

  override val disabled: EventSource<Unit> get() = enableable.disabled

  override val enabled: EventSource<Unit> get() = enableable.enabled

  /**
   * Read live from the enableable on every access, never cached here.
   */
  override val isEnabled: Boolean get() = enableable.isEnabled
}
