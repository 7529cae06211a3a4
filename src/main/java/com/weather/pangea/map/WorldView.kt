package com.weather.pangea.map

/**
 * Which country's view of disputed borders and names the basemap shows.
 */
public enum class WorldView {
    ALL,
    UNITED_STATES,
    CHINA,
    JAPAN,
    INDIA
}
