// Stand-in for the Mux Data ExoPlayer integration (com.mux.stats.sdk.muxstats), which Maven Central doesn't serve:
// an error the application reports to Mux (code and message).
package com.mux.stats.sdk.muxstats;

public class MuxErrorException extends Exception {
    private final int code;

    public MuxErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
