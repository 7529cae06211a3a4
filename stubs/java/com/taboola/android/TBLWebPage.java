// Stand-in for the Taboola SDK web page (com.taboola.android, not served by the registry): it
// binds the listener to the page's WebView; with no recommendation service, no item is shown.
package com.taboola.android;

import android.webkit.WebView;

import com.taboola.android.listeners.TBLWebListener;

public class TBLWebPage {
    private WebView webView;
    private TBLWebListener listener;

    public TBLWebPage build(WebView webView, TBLWebListener listener) {
        this.webView = webView;
        this.listener = listener;
        return this;
    }

    public TBLWebListener getListener() {
        return listener;
    }
}
