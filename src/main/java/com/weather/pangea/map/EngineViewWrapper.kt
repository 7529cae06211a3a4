package com.weather.pangea.map

import android.os.Bundle
import android.view.View

/**
 * Basic set of [View] Lifecycle callbacks required for Engine integration.
 *
 * Implementations receive the calls passed on from the [View]'s corresponding Lifecycles.
 */
public interface EngineViewWrapper {

  /**
   * The [View] corresponding to this wrapper.
   *
   * @return the wrapped [View].
   */
  public val view: View

  /**
   * Called when the calling Lifecycle owner is being created.
   */
  public fun onCreate(savedInstanceState: Bundle?): Unit

  /**
   * Called when the calling Lifecycle owner is being resumed.
   */
  public fun onResume(): Unit

  /**
   * Called when the calling Lifecycle owner is being paused.
   */
  public fun onPause(): Unit

  /**
   * Called when the calling Lifecycle owner is being stopped.
   */
  public fun onStop(): Unit

  /**
   * Called when the calling Lifecycle owner is being destroyed.
   */
  public fun onDestroy(): Unit

  /**
   * Called when the calling Lifecycle owner is being started.
   */
  public fun onStart(): Unit
}
