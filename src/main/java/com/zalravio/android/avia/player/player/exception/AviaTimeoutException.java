package com.zalravio.android.avia.player.player.exception;

/**
 * Raised when the player or one of its loads times out.
 */
public class AviaTimeoutException extends Exception {

    public AviaTimeoutException(String message) {
        super(message);
    }

    public AviaTimeoutException(Throwable cause) {
        super(cause);
    }

    public AviaTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
