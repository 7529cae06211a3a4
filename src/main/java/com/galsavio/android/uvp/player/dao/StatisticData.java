package com.galsavio.android.uvp.player.dao;

/**
 * Playback statistics of a player (bitrate, dropped frames, ...), keyed like the other metadata.
 */
public class StatisticData extends MetadataHolder {
}
