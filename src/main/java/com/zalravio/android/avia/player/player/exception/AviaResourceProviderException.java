package com.zalravio.android.avia.player.player.exception;

/**
 * Raised for failures inside a resource provider (IMA, DAI, URI, thumbnails).
 */
public class AviaResourceProviderException extends Exception {

    public AviaResourceProviderException(String message) {
        super(message);
    }

    public AviaResourceProviderException(Throwable cause) {
        super(cause);
    }

    public AviaResourceProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
