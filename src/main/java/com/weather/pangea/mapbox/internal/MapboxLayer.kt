/*
 * Properties that every wrapped map layer shares: an identifier, optional zoom bounds, visibility
 * and slot.
 */
package com.weather.pangea.mapbox.internal

/**
 * Wrapper interface for map layers.
 */
public interface MapboxLayer {

    public var maxZoomLevel: Double?

    public var minZoomLevel: Double?

    public val identifier: String

    public var isVisible: Boolean

    public var slot: String?
}
