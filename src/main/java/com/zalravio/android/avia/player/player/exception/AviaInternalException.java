package com.zalravio.android.avia.player.player.exception;

/**
 * Raised for failures inside the player: decoders, renderers, I/O and parsing.
 */
public class AviaInternalException extends Exception {

    public AviaInternalException(String message) {
        super(message);
    }

    public AviaInternalException(Throwable cause) {
        super(cause);
    }

    public AviaInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
