/*
 * Contract for objects that want window focus changes forwarded to them.
 */
package com.caldelin.uvpplayer.cast;

public interface CastFragmentFocusListenable {
    void onWindowFocusChanged(boolean hasFocus);
}
