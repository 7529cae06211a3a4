package com.galsavio.android.uvp.player.dao;

/**
 * Data of the application that embeds the player, shared by every player (UVPAPI.getApplicationData).
 */
public class ApplicationData extends MetadataHolder {
}
