/*
 * Holds the event identifier strings used to name tracking events.
 */
package com.obrirel.apps.caldelin.data.tracking

object TrackingConstants {
    val eventId_VideoStarted = "eventId_VideoStarted"
    val eventId_VideoProgress = "eventId_VideoProgress"
    val eventId_ReadArticle = "eventId_ReadArticle"
    /**
     * For the Adobe, Comscore and weather entries, the string value differs from the property
     * name, so compare against the value, not the name.
     */
    val eventId_AdobeStart = "adobeStart"
    val eventId_AdobeStop = "adobeStop"
    val eventId_AdobeState = "adobeState"
    val eventId_AdobeAction = "adobeAction"
    val eventId_ComscoreStart = "comscoreStart"
    val eventId_ComscorePause = "comscorePause"
    val eventId_WeatherBug = "weather_bug"
    val eventId_Show= "eventId_Show"
    val eventId_Local = "eventId_Local"
}
