// Stand-in for Fast Android Networking's ANError (com.amitshekhar.android:android-networking is not
// served by the registry).
package com.androidnetworking.error;

public class ANError extends Exception {
    public static final int CONNECTION_ERROR = 0;

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(Throwable cause) {
        super(cause);
        this.errorCode = CONNECTION_ERROR;
        this.errorBody = null;
        this.errorDetail = "connectionError";
    }

    public ANError(String message) {
        super(message);
        this.errorCode = 0;
        this.errorBody = null;
        this.errorDetail = message;
    }

    public ANError(int errorCode, String errorBody, String errorDetail) {
        super(errorDetail);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
