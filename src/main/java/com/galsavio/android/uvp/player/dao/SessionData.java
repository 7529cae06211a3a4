package com.galsavio.android.uvp.player.dao;

/**
 * Data of the current playback session (UVPAPI.getSessionData).
 */
public class SessionData extends MetadataHolder {
}
