/*
 * Immutable error value with a class code, title, message, optional exception and error code;
 * getDetailedMessage joins them into one line, and toString returns that line.
 */
package com.galsavio.android.uvp.player.dao;

/**
 * Error carried by an error event (type 9): class 100 is critical, 101 a warning.
 */
public class UVPError {

    private final int errorClass;
    private final String title;
    private final String message;
    private final Exception exception;
    private final int errorCode;

    public UVPError(int errorClass, String title, String message, Exception exception, int errorCode) {
        this.errorClass = errorClass;
        this.title = title;
        this.message = message;
        this.exception = exception;
        this.errorCode = errorCode;
    }

    public int getErrorClass() {
        return errorClass;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDetailedMessage() {
        StringBuilder builder = new StringBuilder();
        // Builds "title: message (class/code)", e.g. title "Load", message "timeout", class 100
        // and code 5 give "Load: timeout (100/5)"; a null title or message prints as "null".
        builder.append(title).append(": ").append(message).append(" (").append(errorClass).append('/').append(errorCode).append(')');
        // The exception part is added only when one was given, as its simple class name and its
        // message.
        if (exception != null) {
            builder.append(" - ").append(exception.getClass().getSimpleName()).append(": ").append(exception.getMessage());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return getDetailedMessage();
    }
}
