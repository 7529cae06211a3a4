/*
 * A sealed hierarchy of player error kinds in which every subclass passes a fixed numeric code to
 * the base constructor. The codes are grouped by range: 1000s for playback and player internals,
 * 2000s for resource provision and configuration, 3000 for ads, 4000s for thumbnails, 5000 for
 * decor and 9999 for testing. name comes from the runtime class, so renaming a subclass changes
 * what name and toString report.
 */
package com.zalravio.android.avia.player.dao.error

/**
 * An error reported by the player in ErrorCriticalEvent or ErrorNonCriticalEvent. Each kind has a
 * fixed [code]; [description] says what failed and [exception] holds the cause, if any.
 */
sealed class AviaError(
    val code: Int,
    val description: String?,
    val exception: Exception?
) {
    /**
     * The kind of error, e.g. "DrmError".
     */
    val name: String
        get() = javaClass.simpleName

    /**
     * The message of the cause, falling back to the cause's own cause.
     */
    fun exceptionMessage(): String? = exception?.message ?: exception?.cause?.message

    /**
     * The exception part appears only when a cause is present. For example, IoError with no cause
     * prints "IoError(code=1005, description=null)".
     */
    override fun toString(): String {
        return "$name(code=$code, description=$description" +
                (exception?.let { ", exception=$it" } ?: "") + ")"
    }

    /**
     * Codes 1000 to 1007 cover playback and internal player failures.
     */
    class GeneralError(description: String?, exception: Exception?) : AviaError(1000, description, exception)
    class InternalPlayerError(description: String?, exception: Exception?) : AviaError(1001, description, exception)
    class InternalPlayerTimeoutError(description: String?, exception: Exception?) : AviaError(1002, description, exception)
    class DecoderError(description: String?, exception: Exception?) : AviaError(1003, description, exception)
    class BehindLiveWindowError(description: String?, exception: Exception?) : AviaError(1004, description, exception)
    class IoError(description: String?, exception: Exception?) : AviaError(1005, description, exception)
    class ManifestError(description: String?, exception: Exception?) : AviaError(1006, description, exception)
    class DrmError(description: String?, exception: Exception?) : AviaError(1007, description, exception)
    /**
     * Codes 2000 to 2002 cover resource provision and configuration.
     */
    class ResourceProviderError(description: String?, exception: Exception?) : AviaError(2000, description, exception)
    class InvalidResourceConfigurationError(description: String?, exception: Exception?) : AviaError(2001, description, exception)
    class DomainUnreachableError(description: String?, exception: Exception?) : AviaError(2002, description, exception)
    class AdError(description: String?, exception: Exception?) : AviaError(3000, description, exception)
    /**
     * Thumbnail loading and thumbnail lookup have separate codes, 4000 and 4001.
     */
    class ThumbnailLoadError(description: String?, exception: Exception?) : AviaError(4000, description, exception)
    class ThumbnailGetError(description: String?, exception: Exception?) : AviaError(4001, description, exception)
    class DecorError(description: String?, exception: Exception?) : AviaError(5000, description, exception)
    /**
     * Code 9999 is kept apart from every real error range.
     */
    class SimulatedErrorForTesting(description: String?, exception: Exception?) : AviaError(9999, description, exception)
}
