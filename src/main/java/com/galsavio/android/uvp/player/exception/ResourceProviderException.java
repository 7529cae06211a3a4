/*
 * Checked exception that carries a resource provider failure with its message and cause.
 */
package com.galsavio.android.uvp.player.exception;

public class ResourceProviderException extends Exception {

    public ResourceProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
