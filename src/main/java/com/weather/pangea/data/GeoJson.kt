package com.weather.pangea.data

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.InputStream
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.geography.GeoLine
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.geography.MultiGeoPolygon

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.reflect.KProperty

/**
 * Default keeps every feature and adds nothing to its options.
 */
private val defaultAddOptions: FeatureOptions.(Map<String, Any?>, Map<String, Any?>) -> Boolean = { _, _ -> true }

/**
 * Parses a Feature Collection GeoJSON. This will attempt to create Feature explicitly matching
 * Geometry types. This will return either success with the Features found that were matched, or a
 * failure if an issue happened parsing.
 *
 * @param json The GeoJSON to parse.
 * @return Either Success with the matched Feature or Failure if an exception was thrown parsing.
 */
fun parseGeoJson(json: String, isCancelled: () -> Boolean = { false }, addOptions: FeatureOptions.(Map<String, Any?>, Map<String, Any?>) -> Boolean = defaultAddOptions): Result<Set<Feature>> {
        // Only JsonException becomes a Failure here; other exceptions propagate.
        return try {
            parseGeoJson(streamingParseJsonObject(json), isCancelled, addOptions)
        } catch (e: JsonException) {
            Result.failure(e)
        }
}

/**
 * Parses the GeoJSON text and returns a set of features. This can fail if an improper Feature Collection
 * was supplied.
 *
 * @param json            The GeoJSON to parse.
 * @param isCancelled     A lambda check to determine if the parse should be cancelled whilst parsing
 * @param addOptions      A lambda called to add to the Feature Options after a geometry has been
 *                        matched
 * @return A set of either Polygon, MultiPolygon, Point, MultiPoint, Line or MultiLine Feature.
 */
fun parseGeoJsonOrNull(json: String): Set<Feature>? = parseGeoJsonOrNull(json, { false }, defaultAddOptions)
fun parseGeoJsonOrNull(json: String, isCancelled: () -> Boolean): Set<Feature>? = parseGeoJsonOrNull(json, isCancelled, defaultAddOptions)
fun parseGeoJsonOrNull(json: String, isCancelled: () -> Boolean, addOptions: FeatureOptions.(Map<String, Any?>, Map<String, Any?>) -> Boolean): Set<Feature>? {
    return parseGeoJson(json, isCancelled, addOptions).onFailure {
        val severity = Severity.Debug
        // The message is only built when Debug passes the configured minimum severity.
        if (PangeaLogConfig.minSeverity <= severity) {
            val message = "Failed to parse GeoJSON due to ${it.message}"
            val tag = "${PangeaLogConfig.tag}: parseGeoJson"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, message, tag, null)
            }
        }
    }.getOrNull()
}

/**
 * Parses the GeoJSON stream and returns a set of features. This can fail if an improper Feature Collection
 * was supplied.
 *
 * @param json            The GeoJSON to parse.
 * @param isCancelled     A lambda check to determine if the parse should be cancelled whilst parsing
 * @param addOptions      A lambda called to add to the Feature Options after a geometry has been
 *                        matched
 * @return Either Success with a set of Polygon, MultiPolygon, Point, MultiPoint, Line or MultiLine Feature,
 *         or Failure if an exception was thrown parsing.
 */
@InternalPangeaApi
fun parseGeoJson(json: InputStream, isCancelled: () -> Boolean = { false }, addOptions: FeatureOptions.(Map<String, Any?>, Map<String, Any?>) -> Boolean = defaultAddOptions): Result<Set<Feature>> {
    return try {
        parseGeoJson(streamingParseJsonObject(json), isCancelled, addOptions)
    } catch (e: JsonException) {
        Result.failure(e)
    } catch (e: IOException) {
        Result.failure(e)
    }
}

/**
 * Parses a single feature from a JSON string.
 *
 * This will convert any valid geometry feature found in the JSON string into a Feature.
 *
 * @param json            The JSON string to parse.
 * @return A feature, or null if the feature has no geometry.
 */
fun parseFeature(json: String): Feature? {
    // Unlike parseGeoJson, this does not wrap errors in a Result; a JsonException is thrown to the
    // caller.
    val primitive = streamingParseJsonObject(json).toPrimitive()
    return primitive.toFeature(defaultAddOptions)
}

private fun parseGeoJson(root: JsonStreamingObject, isCancelled: () -> Boolean, addOptions: FeatureOptions.(Map<String, Any?>, Map<String, Any?>) -> Boolean): Result<Set<Feature>> {
    var typeMissing = true
    var featureSet: Set<Feature>? = null

    // Features are parsed while iterating, as the streamed elements can only be read in order
    root.forEach { (key, element) ->
        when (key) {
            "type" -> when (element) {
                is JsonString -> when (element.value) {
                    "FeatureCollection" -> typeMissing = false
                    else -> throw JsonException("Invalid GeoJSON, invalid type for the collection: $element")
                }
                else -> throw JsonException("Invalid GeoJSON, invalid type for the collection: $element")
            }
            "features" -> featureSet = element.parseFeatures(isCancelled, addOptions)
            else -> element.skip()
        }
    }

    when {
        // The collection type may come after "features" in the stream, so it can only be checked
        // once the whole object has been read.
        typeMissing -> throw JsonException("Invalid GeoJSON, type parameter is missing for the collection")
    }

    val features = featureSet
            ?: throw JsonException("Invalid GeoJSON, feature collection did not have features property")

    return Result.success(features)
}

private fun JsonStreamingElement.parseFeatures(isCancelled: () -> Boolean, addOptions: FeatureOptions.(Map<String, Any?>, Map<String, Any?>) -> Boolean): Set<Feature> {
    val features = this as? JsonStreamingArray
            ?: throw JsonException("Invalid GeoJSON, invalid features for the collection")

    // Cancellation is checked before each feature. CancellationException is not caught by the
    // parseGeoJson overloads or by parseGeoJsonOrNull, so it reaches the caller instead of
    // becoming a Failure.
    return features.mapNotNull { feature ->
        if (isCancelled()) throw CancellationException("Cancelled while parsing features")
        val primitive = feature.toPrimitive()
        val json = primitive as? Map<String, Any?>
                ?: throw JsonException("Invalid GeoJSON, feature was not an object: $primitive")
        json.toFeature(addOptions)
    }.toHashSet()
}

/**
 * Reads an optional field, failing only when it is present with a different type.
 */
private inline fun <reified TypeT : Any> Map<String, Any?>.optionalValue(name: String): TypeT? {
    val value = get(name)
    // An absent key and an explicit JSON null both yield null here; only a present value of
    // another type is an error.
    if (value != null && value !is TypeT) {
        throw JsonException("Field, $name is not of type, ${TypeT::class.simpleName}:  $value")
    }
    // The check above has already rejected other types, so value is a TypeT or null.
    return value
}

private fun Map<String, Any?>.toFeature(addOptions: FeatureOptions.(Map<String, Any?>, Map<String, Any?>) -> Boolean): Feature? {
    val type: String by this
    if (type != "Feature") throw JsonException("Feature type, $type, was not Feature")
    // A feature without geometry, or with a null one, yields null and is dropped by mapNotNull in
    // parseFeatures.
    val geometry = optionalValue<Map<String, Any?>>("geometry") ?: return null
    val options = FeatureOptions()
    optionalValue<String>("id")?.let { options.id = it }
    val properties = optionalValue<Map<String, Any?>>("properties").orEmpty()
    // addOptions may fill in options and gets the whole feature map and its properties; returning
    // false drops the feature.
    if (!addOptions(options, this, properties)) return null
    return geometry.toGeometry(properties, options)
}

private fun Map<String, Any?>.toGeometry(properties: Map<String, Any?>, options: FeatureOptions): Feature {
    // Features hold no null property values, so JSON nulls are left out.
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
    val properties = properties.filterValues { it != null } as Map<String, Any>
    val type: String by this
    val coordinates: Any by this
    return when (type) {
        "Point" -> PointFeature(coordinates.toGeoPoint(), properties, options)
        "LineString" -> LineFeature(coordinates.toGeoLine(), properties, options)
        "Polygon" -> PolygonFeature(coordinates.toGeoPolygon(), properties, options)
        "MultiPoint" -> MultiPointFeature(coordinates.toMultiPoint(), properties, options)
        "MultiLineString" -> MultiLineFeature(coordinates.toMultiGeoLine(), properties, options)
        "MultiPolygon" -> MultiPolygonFeature(coordinates.toMultiGeoPolygon(), properties, options)
        else -> throw JsonException("Unknown geometry type, $type")
    }
}

private val LATITUDE_RANGE = DoubleRange(-90.0, 90.0)

private fun Any?.toGeoPoint(): GeoPoint {
    if (this == null) throw JsonException("Point is null")
    val values = this as? List<*> ?: throw JsonException("Point is not an array, $this")
    // Exactly two values are accepted, so a position with a third value such as [10, 20, 5] is
    // rejected.
    if (values.size != 2) throw JsonException("Point has wrong number of values: ${values.size}")
    val longitude = (values[0] as? Number)?.toDouble()
            ?: throw JsonException("Longitude was not a number: ${values[0]}")
    val latitude = (values[1] as? Number)?.toDouble()
            ?: throw JsonException("Latitude was not a number: ${values[1]}")
    // Only latitude is range checked; longitude is passed through as given, so [200.0, 45.0] is
    // accepted while [10.0, 95.0] fails.
    if (!LATITUDE_RANGE.contains(latitude)) throw JsonException("Latitude is invalid, $latitude")
    return GeoPoint(longitude, latitude)
}

/**
 * A non-list throws "not an array", and an empty list throws "at least one point".
 */
private fun Any?.toPoints() = (this as? List<Any?>)?.let {
    it.takeIf {
        it.isNotEmpty()
    }?.map {
        it.toGeoPoint()
    } ?: throw JsonException("Must contain at least one point")
} ?: throw JsonException("Points are not an array: $this")

private fun Any?.toMultiPoint() = MultiGeoPoint(
        toPoints()
)

private fun Any?.toGeoLine(): GeoLine {
    if (this == null) throw JsonException("Line is null")
    return toPoints().also {
        // toPoints already rejects an empty list; a LineString also needs a second point.
        if (it.size < 2) throw JsonException("LineString did not contain at least two points")
    }.let { GeoLine(it) }
}

private fun Any?.toLines() = (this as? List<Any?>)?.let {
    it.takeIf {
        it.isNotEmpty()
    }?.map {
        it.toGeoLine()
    } ?: throw JsonException("Must contain at least one line")
} ?: throw JsonException("Lines are not an array: $this")

private fun Any?.toMultiGeoLine() = MultiGeoLine(
        toLines()
)

private fun Any?.toGeoPolygon(): GeoPolygon {
    if (this == null) throw JsonException("Polygon is null")
    return toLines().also {
        it.forEach {
            line ->
            if (line.points.size < 4) throw JsonException("Polygon ring does not contain 4 points: $line")
            if (!line.isClosed()) throw JsonException("Polygon ring is not closed: $line")
        }
    }.let {
        GeoPolygon(
                it
        )
    }
}

private fun Any?.toMultiGeoPolygon() = (this as? List<Any?>)?.let {
    it.takeIf {
        it.isNotEmpty()
    }?.map {
        it.toGeoPolygon()
    } ?: throw JsonException("Must contain at least one Polygon: $this")
}?.let {
    MultiGeoPolygon(it)
} ?: throw JsonException("Polygons are not an array: $this")

/**
 * Delegate used by "val x: T by map": a missing key, an explicit null and a value of another type
 * each throw their own JsonException, so a delegated field is always present, non-null and of type
 * TypeT.
 */
inline operator fun <reified TypeT> Map<String, Any?>.getValue(thisRef: Any?, property: KProperty<*>): TypeT {
    if (!containsKey(property.name)) throw JsonException("Field, ${property.name}, not found")

    return get(property.name)?.let {
        it as? TypeT ?: throw JsonException("Field, ${property.name} is not of type, ${TypeT::class.simpleName}: $it")
    } ?: throw JsonException("Field, ${property.name}, is null")
}
