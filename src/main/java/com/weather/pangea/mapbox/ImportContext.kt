package com.weather.pangea.mapbox

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Feature
import com.weather.pangea.layer.feature.ClusterStyler
import com.weather.pangea.layer.feature.FeatureFilterer
import com.weather.pangea.layer.feature.FeatureStyler
import com.weather.pangea.network.HttpClient

/**
 * Context for registering custom data used during import
 */
@ExperimentalPangeaApi
public class ImportContext {
    /**
     * An [HttpClient] to use for HTTP requests
     */
    public var httpClient: HttpClient? = null

    /**
     * An API Key to use with the Sun Altitude Data provider
     */
    public var sunApiKey: String? = null

    /**
     * A function for selecting FeatureStylers by identifier
     */
    public var featureStylerLookup: (String) -> FeatureStyler? = { null }

    /**
     * A function for selecting Feature comparators by identifier
     */
    public var featureComparatorLookup: (String) -> Comparator<Feature>? = { null }

    /**
     * A function for selecting ClusterStylers by identifier
     */
    public var clusterStylerLookup: (String) -> ClusterStyler? = { null }

    /**
     * A function for selecting feature filterers by identifier
     */
    public var featureFiltererLookup: (String) -> FeatureFilterer? = { null }

    /**
     * A function for selecting time filters by identifier
     */
    public var filterTimesLookup: (String) -> ((List<DataTime>) -> List<DataTime>)? = { null }

    /**
     * The rendering density
     */
    public var density: Double = 1.0

    /**
     * Every with* method changes this same instance and returns it so calls can be chained. No
     * copy is made.
     */
    public fun withHttpClient(httpClient: HttpClient): ImportContext {
        this.httpClient = httpClient
        return this
    }

    public fun withSunApiKey(apiKey: String): ImportContext {
        this.sunApiKey = apiKey
        return this
    }

    /**
     * Until a lookup is set, each lookup answers null for every identifier. Callers must treat
     * null as "no match" and not as an error.
     */
    public fun withFeatureStylerLookup(lookup: (String) -> FeatureStyler?): ImportContext {
        this.featureStylerLookup = lookup
        return this
    }

    public fun withFeatureComparatorLookup(lookup: (String) -> Comparator<Feature>?): ImportContext {
        this.featureComparatorLookup = lookup
        return this
    }

    public fun withClusterStylerLookup(lookup: (String) -> ClusterStyler?): ImportContext {
        this.clusterStylerLookup = lookup
        return this
    }

    public fun withFeatureFiltererLookup(lookup: (String) -> FeatureFilterer?): ImportContext {
        this.featureFiltererLookup = lookup
        return this
    }

    /**
     * The lookup returns a function that narrows a list of times, or null when the identifier is
     * unknown.
     */
    public fun withFilterTimesLookup(lookup: (String) -> ((List<DataTime>) -> List<DataTime>)?): ImportContext {
        this.filterTimesLookup = lookup
        return this
    }

    /**
     * This is stored as given. Nothing here checks for zero or negative values.
     */
    public fun withDensity(density: Double): ImportContext {
        this.density = density
        return this
    }
}
