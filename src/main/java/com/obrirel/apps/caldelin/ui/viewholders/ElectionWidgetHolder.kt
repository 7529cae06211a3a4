/*
 * Shows an election widget by loading a component's API endpoint in a JavaScript-enabled WebView,
 * with the component title above it when one is set. bind configures the WebView and its user
 * agent, binds the title, then calls loadElectionWidget. That method attaches the clients, appends
 * the ConsentManager consent flag to the URL when present, and loads the result. The inner client
 * decides which link navigations leave the WebView.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.databinding.ComponentElectionWidgetBinding
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.TextUtils

class ElectionWidgetHolder(compBinding : ComponentElectionWidgetBinding) : RecyclerView.ViewHolder(compBinding.root) {

    val TAG = this::class.simpleName
    private val context: Context = itemView.context

    private val wvElectWidget = compBinding.wvElectWidget
    private val electComponentTitle = compBinding.electionWidgetComponentTitle

    @SuppressLint("SetJavaScriptEnabled")
    fun bind(component: CNBComponentItem) {
        val webSettings = wvElectWidget.settings
        wvElectWidget.settings.javaScriptEnabled = true
        wvElectWidget.settings.domStorageEnabled = true
        wvElectWidget.settings.cacheMode = WebSettings.LOAD_DEFAULT
        wvElectWidget.settings.allowFileAccess = true
        wvElectWidget.settings.loadWithOverviewMode = true
        wvElectWidget.settings.loadsImagesAutomatically = true
        wvElectWidget.settings.setUseWideViewPort(true)
        wvElectWidget.settings.javaScriptCanOpenWindowsAutomatically = true

        // Append the app's own identifier to the default user agent
        val userAgentString = WebSettings.getDefaultUserAgent(context) + " " + AppSettings.webviewUserAgent
        wvElectWidget.settings.userAgentString = userAgentString

        // debug it
        if (AppSettings.webViewDebugMode) {
            // This switch is static, so it turns on debugging for every WebView in the process,
            // not just this one.
            WebView.setWebContentsDebuggingEnabled(true)
        }

        bindComponentTitle(component)
        // A component without an apiEndpoint throws a NullPointerException here, after the title
        // has already been bound.
        val apiEndpoint = component.apiEndpoint!!
        loadElectionWidget(apiEndpoint)
    }

    private fun bindComponentTitle(electionComponent: CNBComponentItem) {
        val electionComponentTitle = electionComponent.componentTitle
        // A null or empty title hides the view so that a recycled row shows no stale heading.
        if (!electionComponentTitle.isNullOrEmpty()) {
            electComponentTitle.visibility = View.VISIBLE
            electComponentTitle.typeface = Fonts.getPublicoHeadlineBlack(context)
            electComponentTitle.text = electionComponent.componentTitle
        } else {
            electComponentTitle.visibility = View.GONE
        }
    }

    private fun loadElectionWidget(apiEndpoint: String) {
        // Clients are set before loadUrl so that links in the loaded page go through
        // WidgetWebViewClient from the start.
        wvElectWidget.webViewClient = WidgetWebViewClient()
        wvElectWidget.webChromeClient = WebChromeClient()
        wvElectWidget.isNestedScrollingEnabled = true
        var loadUrl = apiEndpoint
        val cm: ConsentManager = ConsentManager.instance
        val optanonConsentFlag: String? = cm.optanonConsentFlag
        // With no consent flag, or an empty one, the endpoint is loaded unchanged.
        if (optanonConsentFlag != null && optanonConsentFlag.isNotEmpty()) {
            val `as` = TextUtils.appendUri(loadUrl, optanonConsentFlag)
            if (`as` != null) {
                val asString = `as`.toString()
                if (asString != null) {
                    loadUrl = asString
                }
            }
        }
        Logging.d(TAG, "loadElectionWidget  loadUrl = $loadUrl")
        wvElectWidget.loadUrl(loadUrl)
    }

    private inner class WidgetWebViewClient : WebViewClient() {
        /**
         * Links on caldelin.com hosts, and URLs with no host, open through CustomTabsHelper.
         * Returning true keeps the WebView itself from navigating to them.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logging.d(TAG, "shouldOverrideUrlLoading : $url")
            val host = Uri.parse(url).host
            if (host != null && !host.endsWith(
                    "caldelin.com",
                    ignoreCase = true
                )
            ) {
                // Hosts outside caldelin.com load inside the WebView
                return false
            }
            CustomTabsHelper.openExternalUrl(
                context,
                url!!
            )
            return true
        }
    }
}
