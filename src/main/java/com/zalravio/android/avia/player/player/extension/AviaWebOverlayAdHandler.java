/*
 * Common base for WebView overlay ads. findCompanion picks the companion for the vendor, play
 * builds its URI with the vendor's parameters and shows it in a transparent WebView that fills the
 * container, and stop removes it. View changes run in tasks given to the player's runInMainThread.
 * The page reaches the player through the Bridge object registered as "avia".
 */
package com.zalravio.android.avia.player.player.extension;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.dao.ad.AviaCompanionAd;
import com.zalravio.android.avia.player.player.core.AviaPlayer;

import java.util.Locale;
import java.util.Map;

/**
 * An overlay ad shown in a WebView over the player, loaded from the companion whose API framework
 * names this handler's vendor. The page talks back through a JavaScript bridge named "avia":
 * avia.postMessage(data), avia.expand(), avia.collapse(), avia.videoEnd() and avia.close().
 */
abstract class AviaWebOverlayAdHandler implements AviaOverlayAdHandler {

    protected final AviaPlayer player;
    private final FrameLayout container;
    /**
     * The overlay on show, or null; it is set and cleared only inside runInMainThread tasks and
     * read by handleKey.
     */
    private WebView webView;

    AviaWebOverlayAdHandler(AviaPlayer player, FrameLayout container) {
        this.player = player;
        this.container = container;
    }

    /**
     * Lower-case vendor name looked for in the companion's API framework.
     */
    protected abstract String getApiFramework();

    /**
     * Parameters added to the overlay's URI.
     */
    protected abstract Map<String, String> getParameters();

    protected AviaCompanionAd findCompanion(AviaAd ad) {
        if (ad == null) {
            return null;
        }
        for (AviaCompanionAd companion : ad.getCompanionAds()) {
            String framework = companion.getApiFramework();
            // Picks the first companion, in list order, whose framework contains the vendor name
            // in any letter case and that has a non-empty resource; "VPAID_BrightLine" matches
            // "brightline".
            if (framework != null && framework.toLowerCase(Locale.ROOT).contains(getApiFramework())
                    && companion.getResourceValue() != null && !companion.getResourceValue().isEmpty()) {
                return companion;
            }
        }
        return null;
    }

    @Override
    public boolean canPlay(AviaAd ad) {
        return container != null && findCompanion(ad) != null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void play(AviaAd ad) {
        AviaCompanionAd companion = findCompanion(ad);
        if (companion == null || container == null) {
            return;
        }
        Uri.Builder builder = Uri.parse(companion.getResourceValue()).buildUpon();
        // Parameters are appended in map order and null values are left out, so a missing setting
        // adds no empty query parameter.
        for (Map.Entry<String, String> parameter : getParameters().entrySet()) {
            if (parameter.getValue() != null) {
                builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        String uri = builder.build().toString();
        player.runInMainThread(() -> {
            // Any previous overlay is removed first, which posts its end event, so a new ad
            // replaces it instead of stacking on top of it.
            stopView();
            webView = new WebView(container.getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(0);
            // The bridge is registered before loadUrl so the page can call it from its first
            // script.
            webView.addJavascriptInterface(new Bridge(), "avia");
            container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.loadUrl(uri);
            AviaLog.d(getApiFramework() + " overlay: " + uri);
        }, 0);
    }

    @Override
    public void stop() {
        player.runInMainThread(this::stopView, 0);
    }

    private void stopView() {
        // The field is cleared before removal, so a second stop finds null and neither removes a
        // view nor posts a second end event.
        WebView view = webView;
        webView = null;
        if (view != null) {
            container.removeView(view);
            view.destroy();
            player.postOverlayAdEnd();
        }
    }

    @Override
    public boolean handleKey(int keyCode) {
        WebView view = webView;
        if (view == null) {
            return false;
        }
        // The script does nothing when the page defines no window.aviaKey, yet true is returned
        // whenever an overlay is on show; code 19 becomes window.aviaKey('19').
        view.evaluateJavascript("window.aviaKey && window.aviaKey('" + keyName(keyCode) + "')", null);
        return true;
    }

    protected String keyName(int keyCode) {
        return String.valueOf(keyCode);
    }

    /**
     * Calls from JavaScript arrive on a WebView background thread, so close goes through stop,
     * which moves the view work into runInMainThread.
     */
    private class Bridge {
        @JavascriptInterface
        public void postMessage(String data) {
            player.postOverlayAdData(data);
        }

        @JavascriptInterface
        public void expand() {
            player.postOverlayAdExpand();
        }

        @JavascriptInterface
        public void collapse() {
            player.postOverlayAdCollapse();
        }

        @JavascriptInterface
        public void videoEnd() {
            player.postOverlayAdVideoEnd();
        }

        @JavascriptInterface
        public void close() {
            stop();
        }
    }
}
