/*
 * Shows raw HTML from a component in a WebView. The first item, when it is a CNBBulkHtmlItem with
 * a body, is wrapped into a full page with its stylesheets and scripts and loaded as a string.
 * Link taps in the page are caught by a WebViewClient and handed to CustomTabsHelper instead of
 * navigating inside the view.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBBulkHtmlItem
import com.obrirel.apps.caldelin.databinding.ComponentBulkHtmlBinding
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.utils.Logging

class BulkHTMLViewHolder(compBinding : ComponentBulkHtmlBinding) : RecyclerView.ViewHolder(compBinding.root) {

    private val TAG: String = "BulkHTMLViewHolder"
    private val webView = compBinding.webView

    fun bind(component: CNBComponentItem, context: Context?) {
        // Settings are applied before any load so that scripts and DOM storage are available when
        // the page runs.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.allowFileAccess = false
        webView.settings.builtInZoomControls = false
        webView.settings.loadWithOverviewMode = true
        webView.settings.loadsImagesAutomatically = true

        val items = component.items
        if (items != null) {
            // Only the first item is used and later ones are ignored. An empty list, a different
            // item type or a null body loads nothing, so the WebView keeps its previous content.
            val item: CNBBaseItem? = items.firstOrNull()
            if (item is CNBBulkHtmlItem) {
                val htmlItem = item
                if (htmlItem.body != null) {
                    val htmlContent = buildHTMLContent(htmlItem)
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
                }
            }
        }

        // With a null context no client is set here, so link handling stays as it already was on
        // this WebView.
        if (context != null) {
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    handleUrlLoading(request, context)
                    // Returning true stops the WebView from loading the URL itself once it has
                    // been sent out.
                    return true
                }
            }
        }
    }

    fun handleUrlLoading(request: WebResourceRequest, context: Context) {
        val url = request.url
        Logging.d(TAG, "handleUrlLoading url=$url")
        CustomTabsHelper.openExternalUrl(
            context,
            url.toString()
        )
    }

    /**
     * Stylesheet links come first, then script tags, each in list order. For example, stylesheets
     * [a.css] and scripts [b.js] give a head holding the viewport meta, a link to a.css and then a
     * script loading b.js; the body text is inserted as given.
     */
    private fun buildHTMLContent(htmlItem: CNBBulkHtmlItem): String {
        val body = htmlItem.body

        var styles = ""
        if (htmlItem.stylesheets != null) {
            for (style in htmlItem.stylesheets) {
                styles += "<link rel=\"stylesheet\" href=\"$style\">"
            }
        }

        var scripts = ""
        if (htmlItem.scripts != null) {
            for (script in htmlItem.scripts) {
                scripts += "<script src=\"$script\"></script>"
            }
        }

        val htmlContent =
            "<html> " +
                    "<head> " +
                    "<meta name=\"viewport\" content=\"width=device-width, shrink-to-fit=yes,user-scalable=no viewport-fit=contain\">" +
                    styles + scripts + "" +
                    "</head> " +
                    "<body>" + body + "</body> " +
                "</html>"

        return htmlContent
    }
}
