// Stand-in for the Taboola JS widget bridge (not served by the registry): keeps the web views registered with
// their listeners; no recommendations are rendered, so no listener is called.
package com.taboola.android.js;

import android.content.Context;
import android.webkit.WebView;

import com.taboola.android.api.TaboolaOnClickListener;

import java.util.Map;
import java.util.WeakHashMap;

public final class TaboolaJs {
    private static final TaboolaJs INSTANCE = new TaboolaJs();

    private Context context;
    private final Map<WebView, OnRenderListener> renderListeners = new WeakHashMap<>();
    private final Map<WebView, TaboolaOnClickListener> clickListeners = new WeakHashMap<>();

    private TaboolaJs() {
    }

    public static TaboolaJs getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerWebView(WebView webView) {
        renderListeners.put(webView, null);
    }

    public void unregisterWebView(WebView webView) {
        renderListeners.remove(webView);
        clickListeners.remove(webView);
    }

    public void setOnRenderListener(WebView webView, OnRenderListener listener) {
        renderListeners.put(webView, listener);
    }

    public void setOnClickListener(WebView webView, TaboolaOnClickListener listener) {
        clickListeners.put(webView, listener);
    }
}
