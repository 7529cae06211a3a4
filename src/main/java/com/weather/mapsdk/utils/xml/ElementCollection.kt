/*
 * Adapts a DOM NodeList into a read-only Kotlin Collection of Elements, so callers can use
 * forEach, any and other collection operators. Size reads the list's length on each call, and the
 * iterator walks items by index, casting each one to Element.
 */
package com.weather.mapsdk.utils.xml

import java.util.NoSuchElementException

import org.w3c.dom.Element
import org.w3c.dom.NodeList

/**
 * here is our custom class to wrap the NodeList from org.w3c.dom
 **/
internal class ElementCollection(private val elements: NodeList): Collection<Element> {
    override val size: Int
        get() = elements.length

    /**
     * Linear scan using equality, so the cost grows with the list length.
     */
    override fun contains(element: Element) =
        any { it == element }

    override fun containsAll(elements: Collection<Element>) =
        elements.all { contains(it) }

    override fun isEmpty() =
        size == 0

    override fun iterator(): Iterator<Element> =
        object: Iterator<Element> {
            private var index = 0

            override fun hasNext() =
                index < size

            override fun next(): Element {
                if (!hasNext())
                    throw NoSuchElementException("No more items in collection")

                // A non-element node makes the cast throw, and then the index does not advance,
                // because also runs only after a successful cast.
                return (elements.item(index) as Element)
                    .also { index += 1 }
            }
        }
}
