/*
 * Base map feature that keeps its data in a map from string keys to serializable values, and is
 * parcelable so it can travel through an Android Parcel. Equality and hashing look only at the
 * storm id and valid time entries, so two features with the same pair count as one in sets and map
 * keys, even when their other properties differ. The companion object gathers the key names used
 * in those maps and in the alert detail JSON, with unit labels and conversion factors.
 */
package com.weather.mapsdk

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Base class for map feature objects
 *
 * @constructor Create a new Map SDK Feature object
 *
 * @property properties Properties for the feature object
 */
@Parcelize
open class TWCMapSDKFeature(open var properties: Map<String, Serializable> = mutableMapOf()) : Parcelable {
    /**
     * The type check uses is rather than comparing classes, so a subclass such as the alert
     * feature equals a base feature when both share the same storm id and valid time.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TWCMapSDKFeature) return false
        // A missing storm id or valid time on either side makes the features unequal, so a feature
        // lacking them equals only itself through the identity check above.
        val thisId = properties[STORM_ID] ?: return false
        val thisValidTime = properties[VALID_TIME] ?: return false
        val otherId = other.properties[STORM_ID] ?: return false
        val otherValidTime = other.properties[VALID_TIME] ?: return false
        return thisId == otherId && thisValidTime == otherValidTime
    }

    override fun hashCode(): Int {
        val thisId = properties[STORM_ID]
        val thisValidTime = properties[VALID_TIME]
        // Falling back to the identity hash keeps hashCode consistent with equals, because
        // features without both keys are equal only to themselves.
        if (thisId == null || thisValidTime == null) {
            return System.identityHashCode(this)
        } else {
            // Example: if the id hashes to 5 and the valid time to 2, the result is 5 * 31 + 2 =
            // 157; large values wrap around in Int arithmetic.
            return thisId.hashCode() * 31 + thisValidTime.hashCode()
        }
    }

    companion object {
        const val ID = "id"
        const val COUNTRY_CODE = "country_code"
        const val NAME = "name"
        /**
         * Used both as the key read from each alert detail text entry and as the key written in
         * the cleaned output.
         */
        const val DESCRIPTION = "description"
        const val SEVERITY_COLOR = "severity_color"
        const val DETAIL_KEY = "detail_key"
        const val IMPACT_COLOR = "impact_color"
        const val ALERT_COLOR = "alert_color"
        const val CATEGORY = "category"
        const val SITE_ID = "site_id"
        const val DESCRIPTION_LANGUAGE_CODE = "description_language_code"
        const val DETAILS = "details"
        const val LOCATION = "location"
        const val EVENT_DESCRIPTION = "event_description"
        const val SIGNIFICANCE = "significance"
        const val PHENOMENA = "phenomena"
        const val END_TIME = "end_time"
        const val MAGNITUDE = "magnitude"
        const val START_TIME = "start_time"
        const val STATUS = "status"
        const val INCIDENT_TYPE = "incident_type"
        const val TRACK_POINT = "track_point"
        const val TRACK_POINT_DATETIME = "track_point_datetime"
        const val TRACK_POINT_DIR_CARDINAL = "track_point_dir_cardinal"
        const val TRACK_POINT_FORECAST = "forecast"
        const val TRACK_POINT_LOCATION = "track_point_location"
        const val TRACK_POINT_MAX_WIND = "track_point_max_wind"
        const val TRACK_POINT_MAX_WIND_UNITS = "track_point_max_wind_units"
        const val TRACK_POINT_OBSERVED = "observed"
        const val TRACK_POINT_SPEED = "track_point_speed"
        const val TRACK_POINT_SPEED_UNITS = "track_point_speed_units"
        /**
         * Same string as STORM_ID, so track point data and equality read the same map entry.
         */
        const val TRACK_POINT_STORM_ID = "storm_id"
        const val TRACK_POINT_SUB_TYPE = "track_point_sub_type"
        const val TRACK_POINT_TYPE = "track_point_type"
        const val TRACK_POINT_WIND_GUST = "track_point_wind_gust"
        const val TRACK_POINT_WIND_GUST_UNITS = "track_point_wind_gust_units"
        const val STORM_ID = "storm_id"
        const val STORM_SPEED = "storm_speed"
        const val STORM_SPEED_UNIT = "storm_speed_unit"
        const val STORM_DIR = "storm_dir"
        const val STORM_TYPE = "storm_type"
        const val TRACK_NAME = "track_name"

        const val IMPACT_TYPE = "impact_type"
        const val EFFECTIVE_TIME_LOCAL = "effective_time_local"
        const val EFFECTIVE_TIME_LOCAL_TIMEZONE = "effective_time_local_timezone"
        /**
         * This key and the next one name the end-time fields in the JSON string that the alert
         * feature builds.
         */
        const val END_TIME_LOCAL = "end_time_local"
        const val END_TIME_LOCAL_TIMEZONE = "end_time_local_timezone"
        const val SEVERITY_TYPE = "severity_type"

        const val VALID_TIME = "valid_time"
        const val HAIL_POTENTIAL = "hail_potential"
        const val HAIL_PROBABILITY = "hail_probability"
        const val HAIL_PROBABILITY_UNIT = "hail_probability_unit"
        const val MAX_HAIL_SIZE = "max_hail_size"
        const val MAX_HAIL_SIZE_UNITS = "max_hail_size_units"
        const val SEVERE_HAIL_PROBABILITY = "severe_hail_probability"
        const val SEVERE_HAIL_PROBABILITY_UNIT = "severe_hail_probability_unit"
        const val TORNADO_POTENTIAL = "tornado_potential"
        const val WIND_POTENTIAL = "wind_potential"
        const val OVERALL_POTENTIAL = "overall_potential"
        const val FLOOD_POTENTIAL = "flood_potential"
        const val PRECIP_RATE = "precip_rate"
        const val PRECIP_RATE_UNIT = "precip_rate_unit"

        const val HAIL_POTENTIAL_COLOR = "hail_potential_color"
        const val WIND_POTENTIAL_COLOR = "wind_potential_color"
        const val TORNADO_POTENTIAL_COLOR = "tornado_potential_color"

        const val OVERALL_POTENTIAL_COLOR = "overall_potential_color"
        const val FLOOD_POTENTIAL_COLOR = "flood_potential_color"

        const val CM = "cm"
        const val IN_PER_HR = "in/hr"
        const val MM_PER_HR = "mm/hr"

        const val MI_PER_HR = "mph"
        const val KM_PER_HR = "km/h"
        const val ME_PER_SE = "m/s"

        const val INCHES = "in"
        /**
         * Multiply inches by this to get centimeters, e.g. 2 in * 2.54 = 5.08 cm.
         */
        const val INCHES_TO_CM = 2.54f
        /**
         * Multiply millimeters by this to get inches, e.g. 10 mm * 0.0393701 ≈ 0.394 in.
         */
        const val MM_TO_INCHES = 0.0393701f

        const val FEATURE_TYPE = "feature_type"
        const val LAYER_ID = "layer_id"
    }
}
