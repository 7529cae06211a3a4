package com.weather.pangea.core

/** Something that is known by a unique [id]. */
interface Identifiable {
    val id: String
}
