/*
 * Declares an empty interface, PositionOptions, with no members.
 */
package com.weather.pangea.map

interface PositionOptions
