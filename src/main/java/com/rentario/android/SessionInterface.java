package com.rentario.android;

/*
 * What a Session offers: streams for assets, and the SDK version
 */
public interface SessionInterface {

    /*
     * Creates an instance of stream for a StreamContext; the stream reports through its
     * OnStreamLoadedListener once it is ready
     */
    Stream getStream(StreamContext pStreamContext);

    /*
     * Gets the Streaming Sdk version used by this library.
     */
    String getSdkVersion();
}
