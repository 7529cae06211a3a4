// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.events;

/**
 * An error of the player, sent with the next error event.
 */
public class InternalErrorEvent implements IEvent {
    public static final String TYPE = "internalerror";

    private final int errorCode;
    private final String errorMessage;
    private final String errorContext;

    public InternalErrorEvent(int errorCode, String errorMessage, String errorContext) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorContext = errorContext;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorContext() {
        return errorContext;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
