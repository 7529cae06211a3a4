// Stand-in for the Taboola JS widget's render listener (com.taboola.android, not served by the registry).
package com.taboola.android.js;

import android.webkit.WebView;

public interface OnRenderListener {
    void onRenderSuccessful(WebView view, String placement, int initialHeight);

    void onRenderFailed(WebView view, String placement, String errorDescription);
}
