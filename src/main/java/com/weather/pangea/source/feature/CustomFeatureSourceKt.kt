/*
 * Defines one file-private string constant naming the custom feature source.
 */
package com.weather.pangea.source.feature

private const val TAG = "CustomFeatureSource"
