/*
 * Builds MapViewportOptions from a MapView's XML attributes. It starts from the defaults and
 * replaces a value only where an attribute is set, except for worldView and projection, which are
 * always assigned. The typed array is recycled even if reading fails. Private helpers read doubles
 * and time spans through the float and int getters.
 */
@file:JvmName("MapViewKt")

package com.weather.pangea.map

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.localeFor
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.time.TimeSpan

internal fun mapOptionsFromAttributes(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int
): MapViewportOptions = MapViewportOptions().apply {
  val typedArray: TypedArray = context.obtainStyledAttributes(
    attrs,
    R.styleable.pangea_MapView,
    defStyleAttr,
    0
  )
  try {
    basemap = typedArray.getString(R.styleable.pangea_MapView_basemap)

    // Each unset bound falls back to the current range's own bound, so setting only minimumZoom
    // keeps the default maximum.
    val minimumZoom = typedArray.getDouble(R.styleable.pangea_MapView_minimumZoom, zoomRange.start)
    val maximumZoom = typedArray.getDouble(R.styleable.pangea_MapView_maximumZoom, zoomRange.endInclusive)
    zoomRange = DoubleRange(minimumZoom, maximumZoom)

    maximumBounds = typedArray.getString(R.styleable.pangea_MapView_maximumBounds).parseGeoBounds()

    val latitude = typedArray.getDouble(R.styleable.pangea_MapView_latitude, geoCenter.latitude)
    val longitude = typedArray.getDouble(R.styleable.pangea_MapView_longitude, geoCenter.longitude)
    // The arguments go longitude first, then latitude.
    geoCenter = GeoPoint(longitude, latitude)

    bearing = typedArray.getDouble(R.styleable.pangea_MapView_bearing, bearing)
    pitch = typedArray.getDouble(R.styleable.pangea_MapView_pitch, pitch)
    zoomLevel = typedArray.getDouble(R.styleable.pangea_MapView_zoomLevel, zoomLevel)

    val minimumPitch = typedArray.getDouble(R.styleable.pangea_MapView_minimumPitch, pitchRange.start)
    val maximumPitch = typedArray.getDouble(R.styleable.pangea_MapView_maximumPitch, pitchRange.endInclusive)
    pitchRange = DoubleRange(minimumPitch, maximumPitch)

    mapMoveIdleTimeout = typedArray.getTimeSpan(R.styleable.pangea_MapView_moveIdleTimeout, mapMoveIdleTimeout)
    loadingTimeout = typedArray.getTimeSpan(R.styleable.pangea_MapView_loadingTimeout, loadingTimeout)

    // Locale is given as "language_country"
    typedArray.getString(R.styleable.pangea_MapView_locale)
      ?.split("_")
      ?.takeIf { it.size == 2 }
      ?.let { locale = localeFor(it.first(), it.last()) }

    // Codes 0 to 4 map to the listed views; an unset or unknown code assigns null.
    worldView = when (typedArray.getInt(R.styleable.pangea_MapView_worldView, -1)) {
      0 -> WorldView.ALL
      1 -> WorldView.UNITED_STATES
      2 -> WorldView.CHINA
      3 -> WorldView.JAPAN
      4 -> WorldView.INDIA
      else -> null
    }

    // Unset or unknown values fall back to Mercator.
    projection = when (typedArray.getInt(R.styleable.pangea_MapView_projection, 0)) {
      0 -> MapProjection.MERCATOR
      1 -> MapProjection.GLOBE
      else -> MapProjection.MERCATOR
    }
  } finally {
    typedArray.recycle()
  }
}

/**
 * Values pass through Float precision, so a fallback of 0.1 comes back as about 0.10000000149.
 */
private fun TypedArray.getDouble(id: Int, fallback: Double): Double = getFloat(id, fallback.toFloat()).toDouble()

/**
 * The fallback passes through toInt, so a Long fallback survives only within Int range.
 */
private fun TypedArray.getLong(id: Int, fallback: Long): Long = getInt(id, fallback.toInt()).toLong()

/**
 * Attribute values are whole milliseconds, so 1500 becomes a 1.5 second span.
 */
private fun TypedArray.getTimeSpan(id: Int, fallback: TimeSpan): TimeSpan =
  TimeSpan(milliseconds = getLong(id, fallback.inWholeMilliseconds))

public val MapView.mapViewportOptions: MapViewportOptions get() = options
