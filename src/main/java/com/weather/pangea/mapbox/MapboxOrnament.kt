package com.weather.pangea.mapbox

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DisposableGroup
import com.weather.pangea.core.Enableable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Point
import com.weather.pangea.core.SimpleEnableable
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.visual.Anchor

/**
 * Base [MapboxViewport] ornament.
 *
 * @property anchor anchor point for the ornament to be positioned on the overlay
 * @property offset additional offset for the ornament placement, that depends on the viewport anchor
 * @property enableable [Enableable] instance used to implement [Enableable]
 */
abstract class MapboxOrnament(
  isEnabled: Boolean,
  anchor: Anchor,
  offset: Point,
  private val enableable: SimpleEnableable = SimpleEnableable(isEnabled)
): Disposable, Enableable by enableable {
  private val anchorSource = createEventSource<Anchor>()
  /**
   * Emitted when the ornament's [anchor] changes.
   */
  val anchorChanged = anchorSource as EventSource<Anchor>

  /**
   * The ornament's anchor.
   * Throws [IllegalArgumentException] if provided anchor is not supported in [MapboxViewport]
   */
  var anchor by event(anchorSource, anchor) {
    // Assigning an anchor outside MapboxViewport.SUPPORTED_ORNAMENT_ANCHORS throws
    // IllegalArgumentException.
    require(it in MapboxViewport.SUPPORTED_ORNAMENT_ANCHORS)
  }

  private val offsetSource = createEventSource<Point>()

  /**
   * Emitted when the ornament's [offset] changes.
   */
  val offsetChanged = offsetSource as EventSource<Point>

  /**
   * The ornament's offset
   */
  var offset by event(offsetSource, offset)

  /**
   * Subscriptions forwarding state changes to the ornament.
   */
  private val disposables: Disposable = DisposableGroup(
    buildList<Disposable>(4) {
      // show and hide are abstract, so these subscriptions capture this before subclass
      // construction finishes.
      @Suppress("LeakingThis")
      add(enabled.subscribe {
        show()
      })
      @Suppress("LeakingThis")
      add(disabled.subscribe {
        hide()
      })
      // The name offset here would resolve to the constructor parameter, which is the initial
      // value. The qualified property gives the current offset.
      add(anchorChanged.subscribe {
        move(it, this@MapboxOrnament.offset)
      })
      // An anchor or offset change always calls move with both current values, so placement never
      // uses a stale half.
      add(offsetChanged.subscribe {
        move(this@MapboxOrnament.anchor, it)
      })
    }
  )

  /**
   * Disposed state follows the subscription group only.
   */
  override val isDisposed: Boolean
    get() = disposables.isDisposed

  /**
   * Show ornament.
   */
  internal abstract fun show()

  /**
   * Hide ornament.
   */
  internal abstract fun hide()

  /**
   * Move ornament to viewport anchor point.
   *
   * @param anchor viewport anchor point to be used
   * @param offset offset
   */
  internal abstract fun move(anchor: Anchor, offset: Point)

  /**
   * Retire any subscriptions and complete all event sources.
   * Note: There is no way to undo this - re-enabling and showing won't bring the object back to life.
   */
  override fun dispose() {
    // Subscriptions are dropped first, so nothing is forwarded to show, hide or move while the
    // sources complete.
    disposables.dispose()
    enableable.complete()
    anchorSource.complete()
    offsetSource.complete()
  }
}
