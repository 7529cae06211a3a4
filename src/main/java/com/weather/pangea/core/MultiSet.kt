package com.weather.pangea.core

/**
 * Set implementation that can track the number of times an item was added to it.
 * Removal requires the opposite action for an element to be removed.
 * Iteration will iterate over unique elements in the set.
 */
class MultiSet<TypeT: Any>(elements: Iterable<TypeT> = emptySet()) : Iterable<TypeT> {
    private val frequency = HashMap<TypeT, Int>()

    init {
        for (element in elements) {
            // Initial elements count once each, even if the input repeats them.
            frequency[element] = 1
        }
    }

    fun frequencyOf(element: TypeT): Int {
        return frequency[element] ?: 0
    }

    fun add(element: TypeT): Boolean {
        frequency[element] = (frequency[element] ?: 0) + 1

        // True only when the element goes from absent to present.
        return frequency[element] == 1
    }

    fun remove(element: TypeT): Boolean {
        if (!frequency.containsKey(element)) return false

        frequency[element] = (frequency[element] ?: 1) - 1

        // True only when the last copy goes. Added twice, the first remove returns false and the
        // second returns true.
        if (frequency[element] != 0) return false

        frequency.remove(element)
        return true
    }

    fun clear() {
        frequency.clear()
    }

    operator fun contains(element: TypeT): Boolean {
        return frequency.contains(element)
    }

    /**
     * Counts distinct elements, not total additions.
     */
    val size: Int
        get() {
            return frequency.size
        }

    override fun iterator(): Iterator<TypeT> {
        return frequency.keys.iterator()
    }
}
