package com.rentario.android.exception;

/*
 * A heartbeat beacon was refused: the server no longer knows the stream
 */
public class BeaconException extends Exception {
    public BeaconException(String message) {
        super(message);
    }
}
