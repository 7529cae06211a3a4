package com.weather.pangea.source.feature

import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature

import kotlinx.datetime.Instant

/**
 * Returns true if the expires is before or the same as the passed in time.  If either parameter
 * is null then it is assumed to be not expired.
 *
 * @receiver Expire time of the feature
 * @param time Time used to compare
 */
fun Instant?.isExpiredBy(time: Instant?) = this != null && time != null && this <= time

/**
 * Returns null when nothing expired, so callers can leave the tile as is. Expired features are
 * appended to featuresExpired.
 */
internal fun DataTile<Set<Feature>>.expireFeatures(
    expireTime: Instant?,
    featuresExpired: MutableCollection<Feature>
): DataTile<Set<Feature>>? {
    // A tile with null data is treated as empty and so yields null.
    val existingFeatures = data ?: setOf()

    val newData = HashSet<Feature>()
    for (feature in existingFeatures) {
        val isExpired = feature.expires.isExpiredBy(expireTime)
        if (isExpired) featuresExpired.add(feature)
        if (isExpired.not()) newData.add(feature)
    }
    // newData is a subset of the existing features, so the two are equal only when none expired.
    val newTile = if (newData == existingFeatures) null else changeData(newData)
    return newTile
}
