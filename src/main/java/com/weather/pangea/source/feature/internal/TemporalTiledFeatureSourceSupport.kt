package com.weather.pangea.source.feature.internal

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.Feature
import com.weather.pangea.data.Validity
import kotlinx.datetime.Instant

/**
 * Filters out features that are invalid because [kotlinx.datetime.Instant] exceeds their validity.
 * If a [Validity] override is provided, then all validities in the feature data is ignored.
 * If [validationTime] is null, then no validity checks will occur, therefore this sequence is returned unfiltered.
 * When a [Validity] override is provided, only features with a [DataTimeInstant] data time will be considered
 * for validation.
 *
 * @receiver the feature sequence to be filtered.
 * @param validationTime the instant which the features must be valid in order to not be filtered.
 * @param validityOverride the validity to be used for validations instead of what is in the feature data.
 * @return the filtered sequence
 */
internal fun Sequence<Feature>.validateFeatures(
    validationTime: Instant?,
    validityOverride: Validity?
): Sequence<Feature> = when {
    // With no validation time, the same sequence is returned without any filtering.
    validationTime == null -> this
    validityOverride == null -> this.filterNot {
        // Only an explicit false drops a feature; features with a null time are kept.
        it.time?.validate(validationTime) == false
    }
    else -> this.filterNot {
        // With an override, features whose time is not a DataTimeInstant are always kept, because
        // the check below returns false for them.
        validateFeatureWithOverride(validationTime, validityOverride, it)
    }
}

/**
 * Returns true when the feature should be dropped: its own instant, paired with the override
 * validity, fails validation at the given instant.
 */
private fun validateFeatureWithOverride(
    instant: Instant,
    validity: Validity?,
    feature: Feature
) = (feature.time as? DataTimeInstant)?.let { !DataTimeInstant(it.instant, validity).validate(instant) } ?: false

/**
 * Method to add features to map.
 * Determines if parent or child tile should be added to feature cache,
 * if the parent and child tile have the same id, but different levels of detail,
 * the tile with the higher level of detail (child tile) is added.
 */
internal fun MutableMap<Pair<String, DataTime>, Feature>.add(feature: Feature) {
    val key = Pair(feature.id, feature.time)
    if (this.containsKey(key)) {
        val oldFeature = this.getValue(key)
        if (feature.levelOfDetail > oldFeature.levelOfDetail) {
            // Strictly greater, so on a tie the feature already stored is kept.
            this[key] = feature
        }
    } else {
        this[key] = feature
    }
}
