package com.weather.pangea.source.feature

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.coroutines.ActivatableRunner
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Feature
import com.weather.pangea.data.parseGeoJson
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.source.FetchProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlin.coroutines.CoroutineContext

/**
 * Feature source which builds features from a GeoJSON string
 */
public class GeoJsonFeatureSource(
    json: String,
    id: String = nextId("geo-json-feature-source"),
    coroutineContext: CoroutineContext,
    private val backgroundContext: CoroutineContext = Dispatchers.Default
) : FeatureSource(id) {

    public constructor(json: String) : this(json, nextId("geo-json-feature-source"))

    /**
     * Updates to the collection and its events run on the main dispatcher. Parsing still runs on
     * backgroundContext.
     */
    public constructor(json: String, id: String) : this(json, id, Dispatchers.Main)

    private var job: Job? = null
    /**
     * SupervisorJob keeps one failed parse job from cancelling the scope, so later change calls
     * can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    /**
     * Starts inactive. It follows the source through activate and deactivate.
     */
    private val runner = ActivatableRunner(false)
    private val featureCollection = StaticFeatureCollection()

    public val features: List<Feature> get() = featureCollection.features

    init {
        // The source is ready before the first parse starts.
        markReady()

        // Create initial set of features for the given JSON string.
        parseJson(json)
    }

    /**
     * Raised when the source has loaded features and which features were added.
     */
    override val added: EventSource<Set<Feature>>
        get() = featureCollection.added

    /**
     * The number of features currently in the source.
     */
    override val featureCount: Int
        get() = featureCollection.featureCount

    /**
     * Raised when the source has removed features and which features were removed.
     */
    override val removed: EventSource<Set<Feature>>
        get() = featureCollection.removed

    /**
     * Raised whenever the collection of features changes.
     */
    override val changed: EventSource<Unit>
        get() = featureCollection.changed

    /**
     * Replaces the current features with the features given by a new GeoJSON string.
     */
    public fun change(json: String) {
        parseJson(json)
    }

    /**
     * Cancels the previous parse first, so only the newest JSON can update the collection.
     */
    private fun parseJson(json: String) {
        // Cancel any ongoing job.
        job?.cancel()

        markLoadingStarted()
        job = scope.launch {
            runner.runOnceWhileActive {

                // Parse on the background context.
                val parsedFeatures = withContext(backgroundContext) {
                    // The predicate lets the parse stop early once the coroutine is cancelled.
                    parseGeoJson(json, { !isActive })
                }

                // Update the feature collection with successfully parsed features.
                featureCollection.change(
                    parsedFeatures.getOrElse { emptySet() }
                )

                // Mark loading complete.
                markLoadingComplete()

                // A failure is reported only after the features have been cleared and loading has
                // been marked complete.
                parsedFeatures.exceptionOrNull()?.let {
                    failedSource.trigger(it as Exception)
                }
            }
        }
    }

    /**
     * Removes existing features.
     */
    public fun clear() {
        // Cancelling first stops a pending parse from filling the collection again after the
        // clear.
        job?.cancel()
        job = null
        featureCollection.clear()
        // Ends any loading state that parseJson started.
        markLoadingComplete()
    }

    /**
     * Uses only options.token. The time, callback and other options are ignored, and the result
     * comes straight from the collection.
     */
    @Deprecated("Replace with fetch with optional time")
    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: FeatureFetchOptions,
        callback: ((FetchProgress<Set<Feature>>) -> Unit)?
    ): FetchProgress<Set<Feature>>? = featureCollection.fetch(bounds, zoomLevel, previousToken = options.token)

    /**
     * Runner is activated after the source and deactivated before it.
     */
    override fun activate() {
        super.activate()
        runner.activate()
    }

    override fun deactivate() {
        runner.deactivate()
        super.deactivate()
    }

    /**
     * Stops the runner and cancels pending parses before the collection is completed, so no update
     * arrives after completion.
     */
    override fun dispose() {
        runner.dispose()
        scope.cancel()
        featureCollection.complete()
        super.dispose()
    }
}
