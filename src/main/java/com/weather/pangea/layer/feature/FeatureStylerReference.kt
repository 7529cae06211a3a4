package com.weather.pangea.layer.feature

/**
 * A [FeatureStyler] tagged with a [name], delegating all styling to the wrapped styler.
 */
class FeatureStylerReference(
        val name: String,
        styler: FeatureStyler
) : FeatureStyler by styler
