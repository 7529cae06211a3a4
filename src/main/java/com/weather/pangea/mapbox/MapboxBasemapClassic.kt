/*
 * A classic basemap given by a source and layer ids. The three-argument constructor leaves
 * topEndId null.
 */
package com.weather.pangea.mapbox

public data class MapboxBasemapClassic(
    public val source: String,
    public val bottomEndId: String,
    public val middleEndId: String,
    public val topEndId: String?
) {
    public constructor(source: String, bottomEndId: String, middleEndId: String) : this(source, bottomEndId, middleEndId, null)
}
