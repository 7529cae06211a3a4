/*
 * Turns runtime callbacks (time filters, feature and cluster stylers, comparators, feature
 * filterers) into CallbackDto for export. Only the reference kinds carry a name, and each becomes
 * a CallbackReferenceDto. Where a default exists, a callback equal to that default yields null
 * silently. Any other callback yields null after a Warn message is sent to every writer in
 * PangeaLogConfig.logWriterList.
 */
@file:JvmName("CallbackDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.CallbackReference1
import com.weather.pangea.core.ComparatorReference
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.data.DataTime
import com.weather.pangea.layer.feature.ClusterStyler
import com.weather.pangea.layer.feature.ClusterStylerReference
import com.weather.pangea.layer.feature.DefaultClusterStyler
import com.weather.pangea.layer.feature.DefaultFeatureStyler
import com.weather.pangea.layer.feature.FeatureFilterer
import com.weather.pangea.layer.feature.FeatureFiltererReference
import com.weather.pangea.layer.feature.FeatureStyler
import com.weather.pangea.layer.feature.FeatureStylerReference
import com.weather.pangea.source.Source
import java.util.Comparator

/**
 * Stores only the reference's name, which is the key a later lookup resolves.
 */
internal fun CallbackReference1<*, *>.toDto(): CallbackDto = CallbackReferenceDto(name)

internal fun ((List<DataTime>) -> List<DataTime>).toDto(tag: String): CallbackDto? =
    when {
        this is CallbackReference1<*, *> -> this.toDto()
        // A filter that is neither a reference nor equal to Source.Companion.unfiltered() has no
        // name to export, so it is dropped with a warning.
        this != Source.Companion.unfiltered() -> null.also {
            val severity = Severity.Warn
            // The message is sent only when the configured minimum severity is at or below Warn.
            // The log tag joins PangeaLogConfig.tag and the caller's tag with ": ".
            if (PangeaLogConfig.minSeverity <= severity) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, "Filter cannot be exported", logTag, null)
                }
            }
        }
        else -> null
    }

/**
 * A FeatureStylerReference exports its name and DefaultFeatureStyler exports null silently; any
 * other styler is logged and dropped.
 */
internal fun FeatureStyler.toDto(tag: String): CallbackDto? =
    when {
        this is FeatureStylerReference -> CallbackReferenceDto(name)
        this != DefaultFeatureStyler -> null.also {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, "Feature styler cannot be exported", logTag, null)
                }
            }
        }
        else -> null
    }

/**
 * Unlike the other converters, this one takes the silent default from the caller, so each call
 * site decides which comparator exports as null without a warning.
 */
internal fun Comparator<*>.toDto(tag: String, defaultComparator: Comparator<*>): CallbackDto? =
    when {
        this is ComparatorReference -> CallbackReferenceDto(name)
        this != defaultComparator -> null.also {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, "Comparator cannot be exported", logTag, null)
                }
            }
        }
        else -> null
    }

/**
 * Follows the same rule as the feature styler, with DefaultClusterStyler as the silent default.
 */
internal fun ClusterStyler.toDto(tag: String): CallbackDto? =
    when {
        this is ClusterStylerReference -> CallbackReferenceDto(name)
        this != DefaultClusterStyler -> null.also {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, "Cluster styler cannot be exported", logTag, null)
                }
            }
        }
        else -> null
    }

/**
 * There is no silent default here: every filterer that is not a FeatureFiltererReference is logged
 * and dropped.
 */
internal fun FeatureFilterer.toDto(tag: String): CallbackDto? =
    when (this) {
        is FeatureFiltererReference -> CallbackReferenceDto(name)
        else -> null.also {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, "Feature Filterer cannot be exported", logTag, null)
                }
            }
        }
    }
