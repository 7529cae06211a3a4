/*
 * Builds a StaticFeatureSource from a serialized feature list, stored under the type name
 * "StaticFeatureSource".
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.nextId
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.feature.StaticFeatureSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("StaticFeatureSource")
class StaticFeatureSourceDto(
    private val features: List<FeatureDto> = emptyList(),
    private val options: StaticFeatureSourceOptionsDto = StaticFeatureSourceOptionsDto()
) : SourceDto() {

    override fun toSource(key: String?, context: ImportContext): StaticFeatureSource {
        // The id is taken in order: the options id, then the key, then a generated id. With no
        // options id and key "a", the id is "a".
        val id = options.id.value ?: key ?: nextId("static-feature-source")
        return StaticFeatureSource(id).apply {
            // The label picks the DTO's list inside apply. The HashSet merges features that are
            // equal.
            add(this@StaticFeatureSourceDto.features.mapTo(HashSet()) { it.toFeature() })
        }
    }
}
