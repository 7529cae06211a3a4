package com.weather.pangea.source.vector

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Validity
import com.weather.pangea.source.Source
import com.weather.pangea.time.TimeSpan

import kotlin.coroutines.CoroutineContext
import kotlin.ranges.IntRange

import kotlinx.coroutines.Dispatchers

/**
 * Class used to configure instances of SunVectorSource
 */
class SunVectorSourceOptions {
  var pollingRate: TimeSpan? = null
  /**
   * Optional. withEndpoint takes a non-null value, so clearing it means assigning the property
   * directly.
   */
  var endpoint: String? = null
  /**
   * withZoomRange accepts null, so an earlier range can be cleared through the builder.
   * withValidity, withEarliestValidity and withLatestValidity allow the same.
   */
  var zoomRange: IntRange? = null
  var validity: Validity? = null
  var earliestValidity: Validity? = null
  var latestValidity: Validity? = null
  /**
   * Defaults to true, and only withSlideSequence or direct assignment change it.
   */
  var slideSequence = true
  var id: String? = null
  /**
   * Dispatchers.Main needs a main dispatcher on the platform. Pass another context where none
   * exists.
   */
  var coroutineContext: CoroutineContext = Dispatchers.Main
  var filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()

  /**
   * Sets the polling rate of the resulting source, default is null
   *
   * @param pollingRate - duration to wait between polling requests
   */
  fun withPollingRate(pollingRate: TimeSpan) = apply { this.pollingRate = pollingRate }

  /**
   * Sets the refresh endpoint to request to determine if cached sequence/timemap should be polled for latest, (not required)
   *
   * @param endpoint - the refresh endpoint
   */
  fun withEndpoint(endpoint: String) = apply { this.endpoint = endpoint }

  /**
   * Sets the zoom range, default is null
   *
   * @param zoomRange the zoom range for the source
   */
  fun withZoomRange(zoomRange: IntRange?) = apply { this.zoomRange = zoomRange }

  /**
   * Sets the validity
   *
   * @param validity the validity for the source, defaults to null
   */
  fun withValidity(validity: Validity?) = apply { this.validity = validity }

  /**
   * Sets the slide sequence, default is true
   *
   * @param slideSequence the slideSequence for the source
   */
  fun withSlideSequence(slideSequence: Boolean) = apply { this.slideSequence = slideSequence }

  /**
   * Sets the id
   *
   * @param id the id for the source, defaults to null
   */
  fun withId(id: String) = apply { this.id = id }

  /**
   * Sets the CoroutineContext
   *
   * @param coroutineContext the coroutine context, defaults to main
   */
  fun withCoroutineContext(coroutineContext: CoroutineContext) = apply { this.coroutineContext = coroutineContext }

  /**
   * Sets the filter
   *
   * @param filter the filter lambda that allows for filtering datatimes down to desired
   */
  fun withFilter(filter: (List<DataTime>) -> List<DataTime>) = apply { this.filter = filter }

  /**
   * Sets the earliest validity
   *
   * @param earliestValidity the earliest validity, default is null
   */
  fun withEarliestValidity(earliestValidity: Validity?) = apply { this.earliestValidity = earliestValidity }

  /**
   * Sets the latest validity
   *
   * @param latestValidity the latest validity, defaults to null
   */
  fun withLatestValidity(latestValidity: Validity?) = apply { this.latestValidity = latestValidity }
}
