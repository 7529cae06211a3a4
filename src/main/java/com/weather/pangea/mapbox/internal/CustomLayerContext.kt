/*
 * Empty marker interface that CustomLayerRenderingHost extends, giving custom layer hosts a shared
 * public type.
 */
package com.weather.pangea.mapbox.internal

public interface CustomLayerContext
