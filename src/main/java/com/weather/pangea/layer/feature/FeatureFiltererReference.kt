package com.weather.pangea.layer.feature

/**
 * A named reference to a [FeatureFilterer], applying a human-readable name to the filterer
 * instance.
 *
 * This class will delegate calls to [filterFeatures] to the provided [FeatureFilterer] instance.
 */
class FeatureFiltererReference(val name: String, filterer: FeatureFilterer) :
    FeatureFilterer by filterer
