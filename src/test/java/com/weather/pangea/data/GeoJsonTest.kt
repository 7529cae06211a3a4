package com.weather.pangea.data

import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.MercatorProjection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The GeoJSON parser the overlay sources use, and the geometry rules their features rest on. */
class GeoJsonTest {

    @Test
    fun parsesAFeatureCollectionIntoFeatures() {
        // "type" may come after "features"; a feature without geometry is dropped, null properties are left out.
        val json = """{"features":[
            {"type":"Feature","id":"p1","geometry":{"type":"Point","coordinates":[-84.39,33.75]},"properties":{"name":"Atlanta","gone":null}},
            {"type":"Feature","id":"l1","geometry":{"type":"LineString","coordinates":[[0,0],[10,10]]}},
            {"type":"Feature","id":"a1","geometry":{"type":"Polygon","coordinates":[
                [[0,0],[10,0],[10,10],[0,10],[0,0]],[[4,4],[6,4],[6,6],[4,6],[4,4]]]},"properties":{"severity":"Warning"}},
            {"type":"Feature","id":"none","geometry":null,"properties":{}}
            ],"type":"FeatureCollection"}"""
        val features = parseGeoJson(json).getOrThrow().associateBy { it.id }

        assertEquals(setOf("p1", "l1", "a1"), features.keys)
        val point = features.getValue("p1") as PointFeature
        assertEquals(GeoPoint(-84.39, 33.75), point.geometry)
        assertEquals(mapOf("name" to "Atlanta"), point.properties)
        assertTrue(features.getValue("l1") is LineFeature)

        // The second ring of a polygon is a hole; its edge still belongs to the polygon.
        val alert = (features.getValue("a1") as PolygonFeature).geometry
        assertTrue(alert.contains(GeoPoint(2.0, 2.0)))
        assertFalse(alert.contains(GeoPoint(5.0, 5.0)))
        assertTrue(alert.contains(GeoPoint(4.0, 5.0)))
        assertFalse(alert.contains(GeoPoint(11.0, 5.0)))
    }

    @Test
    fun rejectsInvalidGeoJson() {
        val feature = { geometry: String -> """{"type":"FeatureCollection","features":[{"type":"Feature","geometry":$geometry}]}""" }
        assertTrue(parseGeoJson("""{"features":[]}""").isFailure)
        assertTrue(parseGeoJson(feature("""{"type":"Polygon","coordinates":[[[0,0],[1,0],[1,1],[0,1]]]}""")).isFailure)
        assertTrue(parseGeoJson(feature("""{"type":"Point","coordinates":[10,95]}""")).isFailure)
    }

    @Test
    fun boundsAcrossTheAntimeridianAndTiles() {
        // A Pacific box across the antimeridian is written 170..190; a point or tile given as -175 matches it only normalized.
        val pacific = GeoBounds(170.0, -10.0, 190.0, 10.0)
        assertTrue(pacific.contains(GeoPoint(-175.0, 0.0), normalize = true))
        assertFalse(pacific.contains(GeoPoint(-175.0, 0.0), normalize = false))
        assertTrue(pacific.intersects(GeoBounds(-178.0, -5.0, -175.0, 5.0), normalize = true))
        assertFalse(pacific.intersects(GeoBounds(-10.0, -5.0, 10.0, 5.0), normalize = true))

        val atlanta = GeoPoint(-84.39, 33.75)
        val tile = MercatorProjection.convertToTile(atlanta, 4)
        assertEquals(listOf(4, 6, 4), listOf(tile.x, tile.y, tile.z))
        assertTrue(MercatorProjection.convertToBounds(tile).contains(atlanta))
    }
}
