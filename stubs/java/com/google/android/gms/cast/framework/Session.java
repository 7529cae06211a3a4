// Stand-in for the Google Cast SDK (play-services-cast-framework is not served by the registry).
package com.google.android.gms.cast.framework;

public abstract class Session {
    private final String sessionId;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return false;
    }
}
