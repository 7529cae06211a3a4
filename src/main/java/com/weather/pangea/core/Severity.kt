/*
 * Logging levels from Verbose to Error, each carrying an internal emoji marker.
 */
package com.weather.pangea.core

public enum class Severity(internal val emoji: String) {
    Verbose("\u26aa"),
    Debug("\ud83d\udd35"),
    Info("\ud83d\udfe2"),
    Warn("\ud83d\udfe0"),
    Error("\ud83d\udd34"),
}
