package com.weather.pangea.layer.feature

/**
 * A named reference to a [ClusterStyler], applying a human-readable name to the styler instance.
 *
 * This class will delegate calls to [style] to the provided [ClusterStyler] instance.
 */
class ClusterStylerReference(val name: String, styler: ClusterStyler) :
    ClusterStyler by styler
