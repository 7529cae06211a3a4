package com.rentario.android;

/*
 * Told when a stream requested from a Session is ready to play, could not be created, or has
 * expired on the server
 */
public interface OnStreamLoadedListener {

    void streamLoaded();

    void streamFailed(String reason);

    void streamExpired(String reason);
}
