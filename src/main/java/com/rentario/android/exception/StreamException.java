package com.rentario.android.exception;

/*
 * A stream's info or ad schedule could not be loaded
 */
public class StreamException extends Exception {
    public StreamException(String message) {
        super(message);
    }

    public StreamException(String message, Throwable cause) {
        super(message, cause);
    }
}
