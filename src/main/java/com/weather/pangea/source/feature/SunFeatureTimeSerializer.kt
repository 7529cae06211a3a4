/*
 * Decodes a time string of epoch milliseconds into either a single-instant proxy or a range proxy.
 * The string is taken apart from the outside in: first an optional trailing ":iteration", then an
 * optional leading "runtime/" prefix. What remains is one instant, or two instants joined by "-".
 * The full original text is kept as timeString, and encoding always throws.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.core.ComparableRange
import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object SunFeatureTimeSerializer : KSerializer<SunFeatureDataTimeProxy> {
    override val descriptor = PrimitiveSerialDescriptor("SunFeatureTimeSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SunFeatureDataTimeProxy {
        val input = decoder.decodeString()
        // Example: "1000/2000-3000:4" gives iteration 4 and leaves "1000/2000-3000". That yields
        // runtime 1000 ms and time "2000-3000", a range from 2000 to 3000 ms.
        val (withoutIteration, iteration) = separateIteration(input)
        val (timeWithoutRuntime, runtime) = separateRuntime(withoutIteration)
        val timeSplit = timeWithoutRuntime.split("-", limit = 2) // max split length == 2

        return if (timeSplit.size == 2) {
            SunFeatureDataTimeRangeProxy(
                timeString = input,
                range = ComparableRange(timeSplit[0].toInstant(), timeSplit[1].toInstant()),
                runtime = runtime,
                iteration = iteration
            )
        } else {
            SunFeatureDataTimeInstantProxy(input, timeSplit[0].toInstant(), runtime, iteration)
        }
    }

    private fun separateIteration(input: String): Pair<String, Int?> {
        val split = input.split(":", limit = 2)
        // Only the first colon splits, and a non-numeric iteration makes toInt throw
        // NumberFormatException.
        return split[0] to if (split.size == 2) split[1].toInt() else null
    }

    private fun separateRuntime(input: String): Pair<String, Instant?> {
        val split = input.split("/", limit = 2)
        return if (split.size == 2) {
            // The part before the slash is the runtime, so it goes second in the pair and the
            // remaining time goes first.
            split[1] to split[0].toInstant()
        } else {
            split[0] to null
        }
    }

    private fun String.toInstant(): Instant {
        return Instant.fromEpochMilliseconds(toLong())
    }

    override fun serialize(encoder: Encoder, value: SunFeatureDataTimeProxy) =
        throw IllegalStateException("serialization not supported")
}
