// Stand-in for the Taboola SDK entry point (com.taboola.android, not served by the registry).
package com.taboola.android;

public final class Taboola {
    private Taboola() {
    }

    public static TBLWebPage getWebPage() {
        return new TBLWebPage();
    }
}
