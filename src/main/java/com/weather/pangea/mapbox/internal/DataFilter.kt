/*
 * Closeable marker type for filters, which BasicDataFilter implements by wrapping a renderer
 * filter.
 */
package com.weather.pangea.mapbox.internal

public interface DataFilter : AutoCloseable
