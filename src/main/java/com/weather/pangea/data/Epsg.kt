package com.weather.pangea.data

/** Enum representing well-known coordinate systems. All coordinates on a 2D plane are represented differently based on the coordinate system, these coordinate systems have been standardized and given names and numeric identifiers. */
enum class Epsg {
    /** Coordinate system in which longitude and latitude use the WGS84 datum. Used by the Global Positioning System, as such it is also known as the GPS coordinate system. */
    EPSG_4326,

    /** Coordinate system used by most commercial web mapping and consumer mapping applications, such as Google Maps (including Google Earth), Microsoft Bing Maps, and OpenStreetMap. */
    EPSG_3857
}
