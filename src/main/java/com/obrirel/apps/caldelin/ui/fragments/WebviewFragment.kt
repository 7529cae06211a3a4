package com.obrirel.apps.caldelin.ui.fragments

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.data.managers.DeeplinkManager
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentWebviewBinding
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.utils.Logging
import org.json.JSONException
import org.json.JSONObject

//===========================================================================================
// Webview for displaying web content in the app.
//===========================================================================================
class WebviewFragment(var webUrl:String?=null, var topicName:String?=null) : BaseFragment()
{
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////////////////////////////////////////////////

    //-- Tag for debug logging
    override val TAG = "WebviewFragment"

    //-- View binding for this layout
    private lateinit var binding: FragmentWebviewBinding

    //-- The webview from the layout
    private var webView: WebView? = null

    //====================================================================================
    // Get the logging tag for this class.


    ///////////////////////////////////////////////////////////////////////////////////////////
    // Android Interface to access your webview
    ///////////////////////////////////////////////////////////////////////////////////////////
    private class JSInterface()
    {
        //=================================================================================
        @JavascriptInterface
        fun postMessage(message: String?) {

            // A null message from the page is ignored.
            if(message == null)
                return

            //-- Parse the message
            parseWebMessage(message)
        }

        //==================================================================================
        private fun parseWebMessage(message:String) {
            try {
                val json = JSONObject(message)

                //-- The data is located under the data object
                if(json.has("data")) {
                    json.getJSONObject("data")
                }

            }
            catch(e:JSONException) {
                // A malformed message is only logged, so the exception never propagates back into
                // the JavaScript bridge call.
                Logging.e("WebviewFragmentJSInterface", "Webview message json parse error: ${e.message}", e)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Override to create view and set layout.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        Logging.d(TAG,"onCreateView")

        //-- Restore the url and topic when the fragment was recreated
        savedInstanceState?.let {
            webUrl = webUrl ?: it.getString("webUrl")
            topicName = topicName ?: it.getString("topicName")
        }

        //-- Get view binding
        binding = FragmentWebviewBinding.inflate(layoutInflater)

        //-- Get reference to the webview
        webView = binding.wvSite
        // Lets the webview take part in nested scrolling with a scrolling parent.
        webView?.isNestedScrollingEnabled = true

        ///////////////
        //-- Make sure page viewport stays within bounds of screen

        //-- Allows scrolling in X (because webview may be wider than viewport)
        webView?.settings?.loadWithOverviewMode = true
        // With overview mode, a page wider than the screen is laid out at full width and zoomed
        // out to fit.
        webView?.settings?.useWideViewPort = true

        //-- Track the start
        var map = hashMapOf<String,Any?>("topic" to topicName)
        // This fires each time the view is created, so a recreated view tracks the topic again.
        // The topic may be null.
        TrackingManager.sharedInstance
            .fireTrackingEvent("airship",
                               TrackingConstants.eventId_ReadArticle,
                               map)

        //-- Fill the webview with data
        fillWebView(webUrl)

        return binding.root
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // This sets params for the webview and opens the link
    fun fillWebView(permaLink:String?) {

        // This is null when the layout has no webview, and every settings call below is then
        // skipped.
        val webSettings: WebSettings? = webView?.settings

        //-- Enable JS
        webView?.settings?.javaScriptEnabled = true

        //-- Enable Local Storage
        webView?.settings?.domStorageEnabled = true

        //-- Allow access to multiple window objects.
        webView?.settings?.supportMultipleWindows()
        // Pages may open windows from script without a user gesture.
        webView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        webView?.settings?.allowFileAccess = false

        //-- Append the app's webview user agent to the default one.
        val userAgent: String = webSettings?.userAgentString + " " + AppSettings.getWebviewUserAgent()
        webView?.settings?.userAgentString = userAgent
        Logging.d(TAG, "   -- User agent: ${webView?.settings?.userAgentString}")

        //-- Set JS hooks
        webView?.addJavascriptInterface(JSInterface(), "Android")

        //-- Zoom in a bit
        webView?.settings?.textZoom = 95

        //-- Allow auto play of videos
        webView?.settings?.mediaPlaybackRequiresUserGesture = false

        // Chrome Client, provide default video poster
        webView?.webChromeClient = object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap? {
                // Returning a bitmap replaces the default video poster. A new 10x10 ARGB_8888
                // bitmap starts fully transparent.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        }


        // Client
        webView?.webViewClient = object : WebViewClient()
        {
            // This always returns true, so the webview never loads a clicked link itself. If the
            // fragment has no context, the click does nothing.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean
            {
                //-- The request (url) that the webview is trying to load
                context?.let {
                    handleUrlLoading(request, it)
                }

                //-- Returning true keeps the webview from loading the url itself
                return true
            }
        }

        //
        // Debug mode
        //
        if (AppSettings.getWebViewDebugMode()) {
            // This switch is static and applies to every WebView in the process. Nothing here
            // turns it back off.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //
        //-- Load the url in the webview
        //
        if(permaLink != null) {
            // With a null link the webview keeps its settings and clients but loads nothing.
            webView?.loadUrl(permaLink)
        }
    }


    //===========================================================================================
    // This method handles an inbound request to load a url in the webview.
    private fun handleUrlLoading(request: WebResourceRequest, context: Context)
    {
        //-- LOCAL DATA
        val url = request.url
        Logging.d(TAG, "handleUrlLoading url=$url")


        ///////////////////////////
        // Check domain
        //

        //-- Links outside the https caldelin.com domain open in Chrome Custom Tabs.
        if(url.scheme?.equals("https", ignoreCase = true) != true || !isCaldeLinHost(url.host)) {
            CustomTabsHelper.openExternalUrl(requireContext(), url.toString())
            return
        }

        ///////////////////////////
        // Handle as a deeplink
        //
        handleDeeplink(url.toString(), context)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    private fun isCaldeLinHost(host: String?): Boolean {
        // A null host returns false, so the link is treated as external.
        val h = host?.lowercase() ?: return false
        // Matching on ".caldelin.com" with the leading dot accepts sub.caldelin.com but not
        // notcbsnews.com. The host was lowercased first, so case doesn't matter.
        return h == "caldelin.com" || h.endsWith(".caldelin.com")
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    private fun handleDeeplink(url:String, context:Context)  {

        //-- Create deeplink object
        val deeplinkItem = DeeplinkManager.sharedInstance.createDeeplinkItem(hashMapOf<String,Any>("deeplinkUrl" to url,
                                                                                                              "isMagicLink" to false,
                                                                                                              "cameFromAppBackground" to false))
        //-- Follow the deeplink
        DeeplinkManager.sharedInstance.executeDeeplink(deeplinkItem, context)
    }

    //===========================================================================================
    // Basic Lifecycle hooks
    ///////////////////////////////////////////////////////////////////////////////////////////
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("webUrl", webUrl)
        outState.putString("topicName", topicName)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    override fun onResume() {
        Logging.d(TAG,"onResume")

        super.onResume()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    override fun onPause() {
        Logging.d(TAG,"onPause")
        super.onPause()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    override fun onStop() {
        Logging.d(TAG,"onStop")

        //-- Set the foreground activity flag
        AppSettings.setForegroundActivity(true)

        super.onStop()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    override fun onDestroy() {
        Logging.d(TAG,"onDestroy")

        super.onDestroy()
    }

}
