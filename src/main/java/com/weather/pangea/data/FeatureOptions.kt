/*
 * Mutable settings for Feature.create; each with method sets one field and returns the same
 * instance, so calls can be chained.
 */
package com.weather.pangea.data

import kotlinx.datetime.Instant

class FeatureOptions {

    /**
     * A null id makes Feature.create generate one with nextId.
     */
    var id: String? = null

    var expires: Instant? = null

    var time: DataTime? = null

    var weight = 0.0

    var levelOfDetail = -1.0

    fun withId(id: String) = apply {
        this.id = id
    }

    fun withExpires(expires: Instant?) = apply {
        this.expires = expires
    }

    fun withTime(time: DataTime?) = apply {
        this.time = time
    }

    fun withWeight(weight: Double) = apply {
        this.weight = weight
    }

    fun withLevelOfDetail(levelOfDetail: Double) = apply {
        this.levelOfDetail = levelOfDetail
    }
}
