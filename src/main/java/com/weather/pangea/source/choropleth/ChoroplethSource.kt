package com.weather.pangea.source.choropleth

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.data.AdministrativeFeatures
import com.weather.pangea.data.AdministrativeFeaturesEvent
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source

/**
 * Features source.
 *
 * Fetches for a geographical bounds + zoom level tuple.
 *
 * The [ChoroplethFetchOptions.blend] parameter enables transitions between current and last fetch result (on by default).
 * The [ChoroplethFetchOptions.preload] is used to preload values (off by default).
 *
 * @param id The source id.
 */
@ExperimentalPangeaApi
public abstract class ChoroplethSource(id: String) : Source(id) {

    /**
     * Only subclasses can trigger these. Callers see them through the read-only added and removed
     * views.
     */
    protected val addedSource: TriggerableEventSource<AdministrativeFeaturesEvent> = createEventSource()
    /**
     * Completed together with addedSource in dispose, so both streams end at the same point.
     */
    protected val removedSource: TriggerableEventSource<AdministrativeFeaturesEvent> = createEventSource()

    /**
     * Emits [AdministrativeFeatures] on adds.
     */
    public open val added: EventSource<AdministrativeFeaturesEvent> get() = addedSource

    /**
     * Emits [AdministrativeFeatures] on removes.
     */
    public open val removed: EventSource<AdministrativeFeaturesEvent> get() = removedSource

    /**
     * The administrative features of the source.
     *
     * @return The administrative features.
     */
    public abstract val features: AdministrativeFeatures

    /**
     * Triggers a new fetch request with given [bounds], [zoomLevel] and
     * [options].
     *
     * @param bounds The bounds to fetch data for.
     * @param zoomLevel The resolution of the fetched tiles.
     * @param options Optional fetch options (see [ChoroplethFetchOptions]).
     * @param callback Result will be delivered to this callback.
     *
     * @return A [FetchProgress] instance for the request.
     */
    public abstract fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        options: ChoroplethFetchOptions = ChoroplethFetchOptions(),
        callback: (FetchProgress<AdministrativeFeatures>) -> Unit = {}
    ): FetchProgress<AdministrativeFeatures>?

    /**
     * Overrides must call this so both event streams complete and subscribers receive their final
     * completion.
     */
    override fun dispose() {
        // Completion runs before super.dispose, so subscribers are notified while the source is
        // still undisposed.
        addedSource.complete()
        removedSource.complete()
        super.dispose()
    }
}
