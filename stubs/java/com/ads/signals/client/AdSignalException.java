// Stand-in for the ad-signals client library's AdSignalException (not served by the registry).
package com.ads.signals.client;

public class AdSignalException extends Exception {
    public AdSignalException(String message) {
        super(message);
    }
}
