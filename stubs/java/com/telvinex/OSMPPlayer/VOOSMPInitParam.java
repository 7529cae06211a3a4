// Stand-in for the VisualOn OSMP player SDK's VOOSMPInitParam (the player engine is not served by the
// registry).
package com.telvinex.OSMPPlayer;

import android.content.Context;

public class VOOSMPInitParam {

    private Context context;
    private String libraryPath;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setLibraryPath(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    public String getLibraryPath() {
        return libraryPath;
    }
}
