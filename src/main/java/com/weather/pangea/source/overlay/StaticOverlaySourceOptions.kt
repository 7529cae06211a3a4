package com.weather.pangea.source.overlay

import com.weather.pangea.overlay.Overlay

/**
 * Options used to instantiate a [StaticOverlaySource].
 */
class StaticOverlaySourceOptions {
    /**
     * The unique ID of the source. Defaults to a generated ID if not set.
     */
    var id: String? = null

    /**
     * The list of overlays for the source.
     */
    var overlays: List<Overlay> = emptyList()

    /**
     * Sets the unique ID of the source.
     *
     * @param id The id to use for the source.
     * @return The builder instance for call chaining.
     */
    fun withId(id: String?): StaticOverlaySourceOptions {
        // A null id keeps the generated-ID fallback in place when the source is built.
        this.id = id
        return this
    }

    /**
     * Sets the overlays for this source.
     *
     * @param overlays The list of overlays.
     * @return The builder instance for call chaining.
     */
    fun withOverlays(overlays: List<Overlay>): StaticOverlaySourceOptions {
        // The list is stored as given. The source later copies it into a set, which drops
        // duplicates.
        this.overlays = overlays
        return this
    }
}
