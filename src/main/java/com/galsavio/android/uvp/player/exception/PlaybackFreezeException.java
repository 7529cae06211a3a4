/*
 * Checked exception that carries a reason message and its underlying cause.
 */
package com.galsavio.android.uvp.player.exception;

public class PlaybackFreezeException extends Exception {
  public PlaybackFreezeException(String reason, Exception e) {
    super(reason, e);
  }
}
