/*
 * Lists five shape categories: polygon, line, circle, image and text.
 */
package com.weather.pangea.overlay

enum class ShapeType {
    POLYGON,
    LINE,
    CIRCLE,
    IMAGE,
    TEXT
}
