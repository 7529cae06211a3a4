package com.galsavio.android.uvp.player.uvp_api;

/**
 * Raised by UVPAPI when a call cannot be served, e.g. a player id that was never initialized.
 */
public class UVPAPIException extends RuntimeException {

    public UVPAPIException(String message) {
        super(message);
    }

    public UVPAPIException(Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public UVPAPIException(String message, Exception cause) {
        super(message, cause);
    }
}
