/*
 * Turns the raw property map of a tapped map feature into a flat map of display fields for a
 * callout. updateCalloutsData is the only entry point. It reads the layer id and the saved unit
 * preference, then fills the result from LocalRadarData when that is present, or from one branch
 * per layer id. The private helpers coerce loosely typed numbers, sort scores into impact buckets
 * with colours and turn bearings into localized compass names. The caller's map is changed: its
 * "id" entry is removed after being read.
 */
package com.weather.mapsdk.utils

import android.content.Context
import android.content.SharedPreferences
import com.weather.mapsdk.R
import com.weather.mapsdk.enums.TWCMapSDKUnits
import com.weather.mapsdk.models.radar.LocalRadarData
import java.io.Serializable
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

class CalloutsHelper {
    companion object {
        /**
         * A missing key or a null value returns def, since Map.getOrElse falls back on null too. A
         * String made only of digits and minus signs becomes a Long, so "12" gives 12L. Other
         * numeric-looking text becomes a Double, so "1.5e3" gives 1500.0. Anything else, such as
         * "abc", also returns def.
         */
        private fun getNumber(properties: Map<String, Any?>, key: String, def: Number): Number {
            val obj = properties.getOrElse(key) { return def }
            return if (obj is Number)
                obj
            else {
                val s = obj.toString()
                // The integer pattern is tried first so that whole-number text stays a Long rather
                // than becoming a Double.
                if (s.matches("[0-9-]+".toRegex()))
                    obj.toString().toLong()
                else if (s.matches("[0-9.Ee-]+".toRegex()))
                    obj.toString().toDouble()
                else
                    def
            }
        }

        /**
         * Sorts a score into four buckets: exactly 0 gives type 0, up to 3 gives type 1, up to 6
         * gives type 2, and anything above gives type 3. For example, 4.5 gives type 2. Negative
         * scores fail the first test but pass value <= 3, so they land in type 1. Callers read the
         * keys "impact_type" and "impact_color".
         */
        private fun getImpactValues(impactNum: Number): Map<String, Serializable> {
            val impactValues = mutableMapOf<String, Serializable>()
            val value = impactNum.toFloat()
            when {
                value == 0f -> {
                    impactValues["impact_type"] = 0
                    impactValues["impact_color"] = "#198038"
                }
                value <= 3f -> {
                    impactValues["impact_type"] = 1
                    impactValues["impact_color"] = "#EE9C1B"
                }
                value <= 6f -> {
                    impactValues["impact_type"] = 2
                    impactValues["impact_color"] = "#CC5A0C"
                }
                else -> {
                    impactValues["impact_type"] = 3
                    impactValues["impact_color"] = "#DA1E28"
                }
            }
            return impactValues
        }

        private fun degreesToCardinal(context: Context, bearingVal: Double): String {
            var bearing = bearingVal
            // Shifts bearings between -180 and 0 into the 0 to 360 range, so -90 becomes 270.
            if (bearing < 0 && bearing > -180) {
                bearing += 360.0
            }
            if (bearing > 360.0 || bearing < -180.0) {
                return "Unknown"
            }
            // The direction names come from a string array resource, so the text follows the
            // device language.
            val dirTable = context.resources.getStringArray(R.array.map_directions)
            // 16 compass sectors of 22.5 degrees, centred on each direction
            val idx = floor((bearing + 11.25) % 360 / 22.5).toInt()
            return dirTable[idx]
        }

        /**
         * Any other feature type, including null, gives an empty string.
         */
        private fun getTrackPoint(featureType: String?): String {
            return if (featureType == "ForecastPosition") "forecast" else (if (featureType == "HistoryPosition") "observed" else "")
        }

        /**
         * Only an ArrayList is read; any other input yields an empty description. Each element
         * must be a HashMap or the cast throws. When several entries have type "long", the last
         * one with a non-null "desc" wins.
         */
        private fun parseDescriptionsForTrafficIncidents(descriptions: Any?): Map<String, String> {
            var desc = ""
            if (descriptions is ArrayList<*>) {
                descriptions.forEach {
                    it as HashMap<*, *>
                    val type = it["type"]?.toString()
                    val tmp = it["desc"]?.toString()

                    if (type == "long") {
                        if (tmp != null) {
                            desc = tmp
                        }
                    }
                }
            }
            return mapOf(
                "description" to desc
            )
        }

        /**
         * Truncates to Int, then maps severity at or below 0 to type 0, 1 to 1, 2 to 2, 3 to 3,
         * and 4 or more to 4. For example, 2.9 truncates to 2. Types 0 and 1 share the same
         * colour.
         */
        private fun getImpactValuesForSeverityTraffic(impactNum: Number): Map<String, Serializable> {
            val impactValues = mutableMapOf<String, Serializable>()
            when (impactNum.toInt()) {
                in Int.MIN_VALUE..0 -> {
                    impactValues["impact_type"] = 0
                    impactValues["impact_color"] = "#198038"
                }
                in 1..1 -> {
                    impactValues["impact_type"] = 1
                    impactValues["impact_color"] = "#198038"
                }
                in 2..2 -> {
                    impactValues["impact_type"] = 2
                    impactValues["impact_color"] = "#EE9C1B"
                }
                in 3..3 -> {
                    impactValues["impact_type"] = 3
                    impactValues["impact_color"] = "#CC5A0C"
                }
                else -> {
                    impactValues["impact_type"] = 4
                    impactValues["impact_color"] = "#DA1E28"
                }
            }
            return impactValues
        }


        /**
         * The type check is what makes the later cast of "LocalRadarLayer" to LocalRadarData
         * succeed; an absent or null value fails it.
         */
        private fun isLocalRadar(properties: Map<String, Any?>): Boolean {
            return properties.containsKey("LocalRadarLayer") && properties["LocalRadarLayer"] is LocalRadarData
        }

        /**
         * Builds the callout map for one feature. Radar data takes precedence over the layer id,
         * and an unrecognised layer yields only an empty "feature_type". Several casts on required
         * properties throw when the value is missing or of another type.
         */
        @Suppress("UNCHECKED_CAST")
        fun updateCalloutsData(context: Context, properties: MutableMap<String, Any>): Map<String, Serializable> {
            // Keeps the text after the last underscore, so "source_StormCells" gives "StormCells".
            // Text with no underscore is kept whole, and a missing id becomes the string "null".
            val layerId = properties["id"].toString().substringAfterLast("_") // extract the layer id
            val resultMap = mutableMapOf<String, Any?>()
            // Must run after the layer id has been read. It removes the key from the caller's own
            // map.
            properties.remove("id") // remove id from map

            // Mode 0 is private mode. When no unit has been saved, or no preferences are returned,
            // Imperial's value is used.
            val pref: SharedPreferences? = context.getSharedPreferences("MAP_SETTINGS", 0)
            val selectedUnit = TWCMapSDKUnits.fromInt(pref?.getInt("TEMP_UNIT", TWCMapSDKUnits.Imperial.value) ?: TWCMapSDKUnits.Imperial.value)

            if (isLocalRadar(properties)) {
                val value = properties["LocalRadarLayer"] as LocalRadarData
                val locMap = mutableMapOf<String, Double>()
                locMap["latitude"] = value.latitude
                locMap["longitude"] = value.longitude

                // The location is stored as the map's text form, for example "{latitude=…,
                // longitude=…}", rather than as a nested map.
                resultMap["location"] = locMap.toString()
                resultMap["site_id"] = value.siteId
                resultMap["status"] = value.status
                // Null when the radar has no market.
                resultMap["name"] = value.market?.name
                resultMap["feature_type"] = "LocalRadarLayer"
            }
            else {

                when (layerId) {
                    "Alerts Layer" -> {
                        // These two values are passed through as they are. The string fields below
                        // use toString, so a missing property shows as the text "null".
                        val effectiveTimeLocalTimeZone =
                            properties["effectiveTimeLocalTimeZone"] as Serializable?
                        val effectiveTimeLocal = properties["effectiveTimeLocal"] as Serializable?

                        val countryCodeString = properties["countryCode"].toString()

                        val eventDescriptionString = properties["eventDescription"].toString()

                        val alertColourString = properties["fillColor"].toString()

                        val significanceString = properties["significance"].toString()

                        val phenomenaString = properties["phenomena"].toString()

                        val categoryString = properties["category"].toString()

                        val detailKeyString = properties["detailKey"].toString()

                        resultMap["effective_time_local_timezone"] = effectiveTimeLocalTimeZone
                        resultMap["effective_time_local"] = effectiveTimeLocal
                        resultMap["country_code"] = countryCodeString
                        resultMap["event_description"] = eventDescriptionString
                        resultMap["significance"] = significanceString
                        resultMap["phenomena"] = phenomenaString
                        resultMap["category"] = categoryString
                        resultMap["alert_color"] = alertColourString
                        resultMap["feature_type"] = "Alerts Layer"
                        resultMap["detail_key"] = detailKeyString
                    }

                    "StormCells" -> {
                        // The stored bearing is turned by 180 degrees before naming, so 270
                        // becomes 90. Negative inputs stay negative only down to -180, for example
                        // -90 becomes 90.
                        val direction = getNumber(properties, "storm_dir", 0).toInt()
                        val trueDirection = (direction + 180) % 360

                        val directionText =
                            degreesToCardinal(context, trueDirection.toDouble())

                        // Speed is read as metres per second. The metric branch only rounds it,
                        // while the imperial branch converts it to miles per hour.
                        val speed = getNumber(properties, "storm_speed", 0)
                        val floodIntValue = getNumber(properties, "PR", 0).toFloat()
                        val hailIntValue = getNumber(properties, "MH", 0).toFloat()

                        val floodPotential = getNumber(properties, "FP", 0)

                        val floodPotentialValue = getImpactValues(floodPotential)
                        // Throws when "storm_type" is missing or is not an Int.
                        resultMap["storm_type"] = getStormCellType(properties["storm_type"] as Int)
                        resultMap["storm_id"] = properties["storm_id"] as Serializable?
                        resultMap["storm_dir"] = directionText

                        if (selectedUnit == TWCMapSDKUnits.Metric) {
                            resultMap["storm_speed"] = speed.toDouble().roundToInt()
                            resultMap["storm_speed_unit"] = "m/s"
                            resultMap["precip_rate_unit"] = "mm/hr"
                            // The precipitation rate is read as millimetres per hour. The imperial
                            // branch multiplies by 0.0393701, so 25 mm/hr becomes "1.0" in/hr.
                            resultMap["precip_rate"] = String.format(Locale.US, "%.0f", floodIntValue)
                            // Hail size is read as inches, so 1.0 becomes "2.5" cm here.
                            resultMap["max_hail_size"] = String.format(Locale.US, "%.1f", (hailIntValue * 2.54f))
                            resultMap["max_hail_size_units"] = "cm"
                        } else {
                            resultMap["storm_speed"] = SpeedUnit.METERS_PER_SECOND.toMilesPerHour(speed.toDouble()).roundToInt()
                            resultMap["storm_speed_unit"] = "mph"
                            resultMap["precip_rate_unit"] = "in/hr"
                            resultMap["precip_rate"] = String.format(Locale.US, "%.1f", (floodIntValue * 0.0393701f))
                            resultMap["max_hail_size"] = String.format(Locale.US, "%.1f", hailIntValue)
                            resultMap["max_hail_size_units"] = "in"
                        }
                        // Flood, hail, wind, tornado and overall scores all go through the same
                        // four-bucket scale.
                        resultMap["flood_potential"] = floodPotentialValue["impact_type"]
                        resultMap["flood_potential_color"] = floodPotentialValue["impact_color"]

                        val hailPotential = getNumber(properties, "HP", 0)

                        val hailPotentialValue = getImpactValues(hailPotential)
                        resultMap["hail_potential"] = hailPotentialValue["impact_type"]
                        resultMap["hail_potential_color"] =
                            hailPotentialValue["impact_color"]

                        val windPotential = getNumber(properties, "WP", 0)

                        val windPotentialValue = getImpactValues(windPotential)
                        resultMap["wind_potential"] = windPotentialValue["impact_type"]
                        resultMap["wind_potential_color"] =
                            windPotentialValue["impact_color"]

                        val tornadoPotential = getNumber(properties, "TP", 0)

                        val tornadoPotentialValue = getImpactValues(tornadoPotential)
                        resultMap["tornado_potential"] = tornadoPotentialValue["impact_type"]
                        resultMap["tornado_potential_color"] =
                            tornadoPotentialValue["impact_color"]

                        val overallPotential = getNumber(properties, "HS", 0)

                        val overallPotentialValue = getImpactValues(overallPotential)
                        resultMap["overall_potential"] = overallPotentialValue["impact_type"]
                        resultMap["overall_potential_color"] =
                            overallPotentialValue["impact_color"]
                        // Throws when "validTime" is missing or is boxed as something other than a
                        // Long.
                        resultMap["valid_time"] = properties["validTime"] as Long

                        val hailProbability = getNumber(properties, "PH", 0).toFloat()
                        // "%.0f" rounds to a whole percentage, so 37.5 gives "38".
                        resultMap["hail_probability"] = String.format(Locale.US, "%.0f", hailProbability)
                        resultMap["hail_probability_unit"] = "percentage"

                        val severeHailProbability = getNumber(properties, "PS", 0).toFloat()
                        resultMap["severe_hail_probability"] = String.format(Locale.US, "%.0f", severeHailProbability)
                        resultMap["severe_hail_probability_unit"] = "percentage"

                        resultMap["feature_type"] = "StormCells"
                    }

                    "Earthquakes" -> {
                        val magnitude = getNumber(properties, "mag", 0).toFloat()
                        resultMap["magnitude"] = String.format(Locale.US, "%.1f", magnitude)
                        // The same Long requirement applies here as for storm cells.
                        resultMap["valid_time"] = properties["validTime"] as Long
                        resultMap["feature_type"] = "Earthquakes"
                    }

                    "TrafficIncidents" -> {
                        resultMap["incident_type"] = properties["type"].toString()

                        // Only the text of the last "long" description reaches the callout.
                        val description = parseDescriptionsForTrafficIncidents(properties["descriptions"])
                        resultMap["description"] = description["description"]

                        // A missing or non-numeric severity defaults to 0, which is the lowest
                        // bucket.
                        val severity = getNumber(properties, "severity", 0).toInt()

                        val severityValue = getImpactValuesForSeverityTraffic(severity)
                        resultMap["severity_type"] = severityValue["impact_type"]
                        resultMap["severity_color"] = severityValue["impact_color"]

                        // Start and end times are set only when the schedule is a map. Otherwise
                        // those keys are absent from the result.
                        if (properties["schedule"] is Map<*, *>) {
                            val scheduleValue = properties["schedule"] as Map<*, *>
                            resultMap["start_time"] = scheduleValue["occurrenceStartTime"]
                            resultMap["end_time"] = scheduleValue["occurrenceEndTime"]
                        }

                        resultMap["feature_type"] = "TrafficIncidents"
                    }

                    "TropicalTracks" -> {
                        // Safe casts turn absent or non-String values into null instead of
                        // throwing.
                        resultMap["track_point_type"] = properties["storm_type_cd"] as? String
                        resultMap["track_point_sub_type"] = properties["storm_sub_type_cd"] as? String
                        resultMap["track_name"] = properties["storm_name"] as? String
                        resultMap["track_point_location"] = properties["track_point_location"] as? String
                        resultMap["storm_id"] = properties["storm_id"] as? String
                        val stormFeatureType = properties["stormFeatureType"] as? String
                        resultMap["track_point"] = getTrackPoint(stormFeatureType)
                        var speed = 0f
                        // A heading that is not a HashMap makes this cast throw. Speed and
                        // cardinal direction are read only when both keys exist; a non-numeric
                        // speed leaves speed at 0.
                        val heading = properties["heading"] as HashMap<String, *>?
                        if (heading != null) {
                            if (heading.containsKey("storm_dir_cardinal") && heading.containsKey("storm_spd")) {
                                val direction = heading["storm_dir_cardinal"]
                                val stormSpeed = heading["storm_spd"]
                                if (stormSpeed is Number) {
                                    speed = stormSpeed.toFloat()
                                }
                                resultMap["track_point_dir_cardinal"] = direction.toString()
                            }
                        }

                        // -1 marks a missing wind value, and it is formatted like any other
                        // number, so imperial output shows "-1".
                        val windSpeed = getNumber(properties, "max_sustained_wind", -1)
                        val windGust = getNumber(properties, "wind_gust", -1)

                        if (selectedUnit == TWCMapSDKUnits.Metric) {
                            // All three track speeds are read as miles per hour, and the metric
                            // branch converts them to km/h.
                            resultMap["track_point_max_wind"] = String.format(Locale.US, "%.0f", SpeedUnit.MILES_PER_HOUR.toKilometersPerHour(windSpeed.toDouble()))
                            resultMap["track_point_max_wind_units"] = "km/h"
                            resultMap["track_point_wind_gust"] = String.format(Locale.US, "%.0f", SpeedUnit.MILES_PER_HOUR.toKilometersPerHour(windGust.toDouble()))
                            resultMap["track_point_wind_gust_units"] = "km/h"
                            resultMap["track_point_speed"] = String.format(Locale.US, "%.0f", SpeedUnit.MILES_PER_HOUR.toKilometersPerHour(speed.toDouble()))
                            resultMap["track_point_speed_units"] = "km/h"
                        } else {
                            resultMap["track_point_max_wind"] = String.format(Locale.US, "%.0f", windSpeed.toFloat())
                            resultMap["track_point_max_wind_units"] = "mph"
                            resultMap["track_point_wind_gust"] = String.format(Locale.US, "%.0f", windGust.toFloat())
                            resultMap["track_point_wind_gust_units"] = "mph"
                            resultMap["track_point_speed"] = String.format(Locale.US, "%.0f", speed)
                            resultMap["track_point_speed_units"] = "mph"
                        }

                        resultMap["track_point_datetime"] = properties["adv_dt_tm"] as? String

                        resultMap["feature_type"] = "TropicalTracks"
                    }

                    "TestTropicalTracks" -> {
                        // Fills the same fields in the same way as "TropicalTracks"; only the
                        // reported feature type differs.
                        resultMap["track_point_type"] = properties["storm_type_cd"] as? String
                        resultMap["track_point_sub_type"] = properties["storm_sub_type_cd"] as? String
                        resultMap["track_name"] = properties["storm_name"] as? String
                        resultMap["track_point_location"] = properties["track_point_location"] as? String
                        resultMap["storm_id"] = properties["storm_id"] as? String
                        val stormFeatureType = properties["stormFeatureType"] as? String
                        resultMap["track_point"] = getTrackPoint(stormFeatureType)
                        var speed = 0f
                        val heading = properties["heading"] as HashMap<String, *>?
                        if (heading != null) {
                            if (heading.containsKey("storm_dir_cardinal") && heading.containsKey("storm_spd")) {
                                val direction = heading["storm_dir_cardinal"]
                                val stormSpeed = heading["storm_spd"]
                                if (stormSpeed is Number) {
                                    speed = stormSpeed.toFloat()
                                }
                                resultMap["track_point_dir_cardinal"] = direction.toString()
                            }
                        }

                        val windSpeed = getNumber(properties, "max_sustained_wind", -1)
                        val windGust = getNumber(properties, "wind_gust", -1)

                        if (selectedUnit == TWCMapSDKUnits.Metric) {
                            resultMap["track_point_max_wind"] = String.format(Locale.US, "%.0f", SpeedUnit.MILES_PER_HOUR.toKilometersPerHour(windSpeed.toDouble()))
                            resultMap["track_point_max_wind_units"] = "km/h"
                            resultMap["track_point_wind_gust"] = String.format(Locale.US, "%.0f", SpeedUnit.MILES_PER_HOUR.toKilometersPerHour(windGust.toDouble()))
                            resultMap["track_point_wind_gust_units"] = "km/h"
                            resultMap["track_point_speed"] = String.format(Locale.US, "%.0f", SpeedUnit.MILES_PER_HOUR.toKilometersPerHour(speed.toDouble()))
                            resultMap["track_point_speed_units"] = "km/h"
                        } else {
                            resultMap["track_point_max_wind"] = String.format(Locale.US, "%.0f", windSpeed.toFloat())
                            resultMap["track_point_max_wind_units"] = "mph"
                            resultMap["track_point_wind_gust"] = String.format(Locale.US, "%.0f", windGust.toFloat())
                            resultMap["track_point_wind_gust_units"] = "mph"
                            resultMap["track_point_speed"] = String.format(Locale.US, "%.0f", speed)
                            resultMap["track_point_speed_units"] = "mph"
                        }

                        resultMap["track_point_datetime"] = properties["adv_dt_tm"] as? String

                        resultMap["feature_type"] = "TestTropicalTracks"
                    }

                    else -> {
                        // An unknown layer reports an empty feature type.
                        resultMap["feature_type"] = ""
                    }
                }

            }
            // This is an unchecked cast, so every value placed in resultMap has to be Serializable;
            // a null value passes through it unchecked.
            return resultMap as Map<String, Serializable>
        }

        /**
         * Treats the input as bit flags checked in a fixed priority, with 8 ahead of 16. So 24 (8
         * + 16) gives 5, 20 (16 + 4) gives 4, 3 (2 + 1) gives 2, and 0 or no known bit gives 0.
         */
        fun getStormCellType(stormType: Int): Int {
            return when {
                (stormType and 8) != 0 -> 5
                (stormType and 16) != 0 -> 4
                (stormType and 4) != 0 -> 3
                (stormType and 2) != 0 -> 2
                (stormType and 1) != 0 -> 1
                else -> 0
            }
        }
    }
}
