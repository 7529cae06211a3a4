/*
 * Adds tag-name lookups to documents and elements that return the matching descendants wrapped as
 * a Collection of Elements.
 */
@file:JvmName("ElementCollectionKt")

package com.weather.mapsdk.utils.xml

import org.w3c.dom.Document
import org.w3c.dom.Element

fun Document.elementCollectionByTagName(tagName: String): Collection<Element> =
    ElementCollection(getElementsByTagName(tagName))

fun Element.elementCollectionByTagName(tagName: String): Collection<Element> =
    ElementCollection(getElementsByTagName(tagName))
