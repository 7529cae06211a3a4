/*
 * Loads GeoJSON features over HTTP and serves them through a StaticFeatureCollection that supplies
 * the count, the added, removed and changed events, and tile fetches. Construction marks the
 * source ready and starts the first request; change repeats it with a new url, and clear cancels
 * it. Each request cancels the previous job, then launches a coroutine that runs the work through
 * the runner. The response body is parsed while streaming, and the result either replaces the
 * collection's features or empties it and triggers failedSource. The activate, deactivate and
 * dispose overrides forward the source's lifecycle to the runner, scope and collection.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.coroutines.ActivatableRunner
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Feature
import com.weather.pangea.data.parseGeoJson
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpFailure
import com.weather.pangea.network.HttpInvalidResponse
import com.weather.pangea.network.HttpIoFailure
import com.weather.pangea.network.HttpRequest
import com.weather.pangea.network.HttpRequestOptions
import com.weather.pangea.network.HttpSuccess
import com.weather.pangea.core.Failed
import com.weather.pangea.source.FetchProgress
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

/**
 * Implementation of [FeatureSource] providing GeoJSON [Feature]s that are retrieved using an HTTP GET to a
 * GeoJSON data provider at a specified absolute web location.
 */
public class HttpGeoJsonFeatureSource(
    url: String,
    private val httpClient: HttpClient,
    id: String = nextId("http-geo-json-feature-source"),
    coroutineContext: CoroutineContext = Dispatchers.Main,
    private val requestConfigurer: HttpRequestOptions.() -> Unit = {},
) : FeatureSource(id) {

    /**
     * Convenience constructor using the default id, [Dispatchers.Main] and no request configuration.
     */
    public constructor(
        url: String,
        httpClient: HttpClient,
    ) : this(
        url = url,
        httpClient = httpClient,
        coroutineContext = Dispatchers.Main,
    )

    /**
     * Convenience constructor using [HttpGeoJsonFeatureSourceOptions].
     */
    public constructor(
        url: String,
        httpClient: HttpClient,
        options: HttpGeoJsonFeatureSourceOptions,
    ) : this(
        url = url,
        httpClient = httpClient,
        id = options.id ?: nextId("http-geo-json-feature-source"),
        coroutineContext = options.coroutineContext,
        requestConfigurer = options.requestConfigurer ?: {},
    )

    // Holds the latest request so fetchFeatures and clear can cancel it, which stops an older,
    // slower response from overwriting newer features.
    private var job: Job? = null
    // With a SupervisorJob, a failed fetch coroutine does not cancel the scope, so later change
    // calls can still launch; dispose cancels the whole scope.
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    // Built with false and switched only by activate and deactivate below, so the request body
    // follows the source's activation state.
    private val runner = ActivatableRunner(false)
    // Owns all stored features; every feature getter, the events and fetch delegate to it.
    private val featureCollection = StaticFeatureCollection()

    init {
        // Readiness is marked before the first request, which then marks loading started.
        markReady()

        fetchFeatures(url)
    }

    /**
     * The [Feature]s.
     */
    public val features: List<Feature>
        get() = featureCollection.features

    override val featureCount: Int
        get() = featureCollection.featureCount

    override val added: EventSource<Set<Feature>>
        get() = featureCollection.added

    override val removed: EventSource<Set<Feature>>
        get() = featureCollection.removed

    override val changed: EventSource<Unit>
        get() = featureCollection.changed

    /**
     * Change the specified [url].
     *
     * If you need to change other properties of the source, you need to dispose this source and
     * create a new one with the required properties.
     *
     * @param url The new url to fetch the GeoJSON from.
     */
    public fun change(url: String) {
        fetchFeatures(url)
    }

    private fun fetchFeatures(url: String) {
        // Cancellation comes first so that only the job for the newest url can change the
        // collection.
        job?.cancel()
        markLoadingStarted()

        job = scope.launch {
            runner.runOnceWhileActive {
                with(HttpRequestOptions(url).also(requestConfigurer)) {
                    when (
                        val result = HttpRequest(
                            options = this,
                            workDispatcher = httpClient.workDispatcher,
                            engine = httpClient.engine,
                        ).executeStreaming {
                            // The second argument is true once the source is no longer active,
                            // which gives parseGeoJson a way to react to deactivation during the
                            // parse.
                            parseGeoJson(it, { !this@HttpGeoJsonFeatureSource.isActive })
                        }
                    ) {
                        is HttpSuccess -> featureCollection.change(result.result)
                        is Failed -> {
                            featureCollection.clear()
                            // This branch casts its failure to Exception before triggering.
                            failedSource.trigger(result.failure as Exception)
                        }

                        is HttpFailure -> {
                            // Unlike the other failure branches, this one triggers before
                            // clearing, so failedSource listeners still see the previous features.
                            failedSource.trigger(result.toException("Failed to retrieve GeoJSON"))
                            featureCollection.clear()
                        }

                        is HttpInvalidResponse -> {
                            featureCollection.clear()
                            failedSource.trigger(result.failure)
                        }

                        is HttpIoFailure -> {
                            featureCollection.clear()
                            failedSource.trigger(result.failure)
                        }
                    }
                    // Every result branch reaches this line, but a cancelled job does not, which
                    // is why clear marks completion itself.
                    markLoadingComplete()
                }
            }
        }
    }

    /**
     * Clear any features.
     */
    public fun clear() {
        job?.cancel()
        // Dropping the reference leaves nothing for a later fetch to cancel.
        job = null
        featureCollection.clear()
        // Needed because the cancelled job never reaches its own markLoadingComplete.
        markLoadingComplete()
    }

    @Deprecated("Replace with fetch with optional time")
    @Suppress("DEPRECATION")
    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: FeatureFetchOptions,
        callback: ((FetchProgress<Set<Feature>>) -> Unit)?,
    ): FetchProgress<Set<Feature>>? {
        // Answers from the stored features using only bounds, zoom and the token; time and
        // callback are ignored.
        return featureCollection.fetch(bounds, zoomLevel, options.token)
    }

    override fun activate() {
        super.activate()
        // The runner is activated after the base class, and deactivate reverses that order.
        runner.activate()
    }

    override fun deactivate() {
        runner.deactivate()
        super.deactivate()
    }

    override fun dispose() {
        runner.dispose()
        // Cancelling the scope stops any in-flight request so it cannot touch the collection after
        // it completes.
        scope.cancel()
        featureCollection.complete()
        super.dispose()
    }
}
