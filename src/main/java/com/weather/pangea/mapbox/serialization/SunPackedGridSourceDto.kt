package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.grid.SunPackedGridSource
import com.weather.pangea.source.grid.SunPackedSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val TAG = "SunPackedGridSourceImport"

/**
 * Sends a warning to every configured log writer, if warnings are enabled.
 */
private inline fun logWarning(message: () -> String) {
    val severity = Severity.Warn
    // The message lambda only runs when Warn passes the minimum severity, so skipped warnings
    // never build their text.
    if (PangeaLogConfig.minSeverity <= severity) {
        val text = message()
        val tag = "${PangeaLogConfig.tag}: $TAG"
        for (writer in PangeaLogConfig.logWriterList) {
            writer.log(severity, text, tag, null)
        }
    }
}

/**
 * DTO for the [SunPackedGridSource].
 *
 * @param productKey The product key.
 * @param packedSource The underlying data for the source, either a reference to a [SunPackedSource]
 * or the DTO for a [SunPackedSource].
 * @param options Additional options for configuration of the source.
 */
@Serializable
@SerialName("SunPackedGridSource")
class SunPackedGridSourceDto(
    val productKey: String,
    @Serializable(with = LayerSourceSerializer::class)
    val packedSource: SourceDto,
    val options: SunPackedGridSourceOptionsDto = SunPackedGridSourceOptionsDto()
) : SourceDto() {

    /**
     * This overload always yields null, because a packed source given as a reference can only be
     * resolved through the sources map in the other overload.
     */
    override fun toSource(key: String?, context: ImportContext): SunPackedGridSource? = null

    override fun toSource(
        key: String?,
        context: ImportContext,
        sources: Map<String, Source>,
        onNestedSourceCreated: (Source) -> Unit
    ): SunPackedGridSource? {
        val productKey = productKey
        val source = when (val dto = packedSource) {
            is SourceReference -> {
                val s = sources[dto.id]
                if (s == null) {
                    logWarning { "Unable to find source \"${dto.id}\"" }
                    null
                } else if (s !is SunPackedSource) {
                    logWarning { "Source \"${dto.id}\" is wrong type" }
                    null
                } else {
                    s
                }
            }
            else -> {
                // The nested source is created without a key.
                val s = dto.toSource(null, context, sources, onNestedSourceCreated)
                if (s == null) {
                    logWarning { "Unable to create source for layer" }
                    null
                } else if (s !is SunPackedSource) {
                    logWarning { "Source for layer is wrong type" }
                    // A nested source built here but of the wrong type is held by nothing else, so
                    // it is disposed before being dropped. A referenced source (above) is left
                    // alone because it stays in the sources map.
                    s.dispose()
                    null
                } else {
                    // Only sources created here are reported. Referenced sources already exist in
                    // the sources map.
                    onNestedSourceCreated(s)
                    s
                }
            }
        }
        // No grid source is created without a usable packed source.
        return source?.let {
            options.createSource(key, productKey, it, context)
        }
    }

    /**
     * Create the [SunPackedGridSource] from a source factory function.
     * @param key the source key for the new source
     * @param context the [ImportContext]
     * @param sourceFactory a function to create the nested source for use when parsing [packedSource]
     */
    internal fun toSource(
        key: String?,
        context: ImportContext,
        sourceFactory: (SourceDto) -> SunPackedSource?
    ): SunPackedGridSource? = options.createSource(
        key = key,
        productKey = productKey,
        packedSource = sourceFactory(packedSource) ?: return null,
        context = context
    )
}
