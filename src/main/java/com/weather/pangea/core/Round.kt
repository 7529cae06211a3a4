package com.weather.pangea.core

/**
 * Represents a direction to round/truncate a number when exact precision isn't needed.
 *
 * @property UP Round to positive infinity
 * @property DOWN Round to negative infinity
 * @property NEAREST Round to the nearest neighbor
 */
public enum class Round {
    /**
     * This enum does not define how NEAREST breaks ties.
     */
    UP,
    DOWN,
    NEAREST,
}
