package com.zalravio.android.avia.player.dao;

/**
 * Plays a plain content URI without ads.
 */
public class UriResourceConfiguration extends AviaBaseResourceConfiguration {
}
