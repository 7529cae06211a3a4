/*
 * Base for map touch input that passes gestures to listeners through seven event sources, one per
 * gesture kind. Subclasses call the protected trigger methods as they recognize input, and
 * listeners subscribe through the read-only MapTouch properties. Disposing completes every source
 * and sets isDisposed.
 */
package com.weather.pangea.map

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource

public abstract class AbstractMapTouch protected constructor(
) : MapTouch {

  private val downSource = createEventSource<Touch>()
  /**
   * Exposed only as an EventSource, so outside code can subscribe while only subclasses, through
   * the trigger methods, can emit.
   */
  final override val down: EventSource<Touch> get() = downSource

  private val moveSource = createEventSource<Touch>()
  final override val move: EventSource<Touch> get() = moveSource

  private val upSource = createEventSource<Touch>()
  final override val up: EventSource<Touch> get() = upSource

  private val cancelSource = createEventSource<Touch>()
  final override val cancel: EventSource<Touch> get() = cancelSource

  private val tapSource = createEventSource<Touch>()
  final override val tap: EventSource<Touch> get() = tapSource

  private val pressSource = createEventSource<Touch>()
  final override val press: EventSource<Touch> get() = pressSource

  private val longPressSource = createEventSource<Touch>()
  final override val longPress: EventSource<Touch> get() = longPressSource

  override fun dispose() {
    isDisposed = true
    downSource.complete()
    moveSource.complete()
    upSource.complete()
    tapSource.complete()
    pressSource.complete()
    longPressSource.complete()
    cancelSource.complete()
  }

  /**
   * These thin wrappers let subclasses emit without access to the private sources.
   */
  protected fun triggerDown(touch: Touch) = downSource.trigger(touch)
  protected fun triggerMove(touch: Touch) = moveSource.trigger(touch)
  protected fun triggerUp(touch: Touch) = upSource.trigger(touch)
  protected fun triggerCancel(touch: Touch) = cancelSource.trigger(touch)
  protected fun triggerTap(touch: Touch) = tapSource.trigger(touch)
  protected fun triggerPress(touch: Touch) = pressSource.trigger(touch)
  protected fun triggerLongPress(touch: Touch) = longPressSource.trigger(touch)

  /**
   * Only dispose sets this, and nothing resets it, so it stays true once the object is disposed.
   */
  final override var isDisposed = false
    private set
}
