/*
 * Checked exception that carries only a message and a cause, with no fields or behaviour of its
 * own.
 */
package com.galsavio.android.uvp.player.exception;

public class PlaybackException extends Exception {

    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
