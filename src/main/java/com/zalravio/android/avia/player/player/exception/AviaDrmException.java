package com.zalravio.android.avia.player.player.exception;

/**
 * Raised for DRM failures: scheme, provisioning, license or key errors.
 */
public class AviaDrmException extends Exception {

    public AviaDrmException(String message) {
        super(message);
    }

    public AviaDrmException(Throwable cause) {
        super(cause);
    }

    public AviaDrmException(String message, Throwable cause) {
        super(message, cause);
    }
}
