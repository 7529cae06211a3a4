package com.rentario.android.network;

/*
 * The server refused to create a stream
 */
public class StreamException extends Exception {
    public StreamException(String message) {
        super(message);
    }
}
