/*
 * Shows a web feature page in a WebView and keeps the activity's chrome in step with it.
 * onCreateView reads the navigation args and calls fillWebView, which configures the WebView and
 * then either loads the permalink directly or, when an HTML body is present, builds a base URL
 * with visitor, consent, device and anchor parameters and loads the body against it. Links tapped
 * in the page go to handleUrlLoading, which sends https links on the site host to the deeplink
 * manager and everything else to Custom Tabs. The lifecycle callbacks set and restore the status
 * bar, start and stop the sticky banner ads, and destroy the WebView. Fields such as anchor,
 * originalOrientation, oldStatusBarColor and originalBtmNavHeight are captured before the matching
 * restore step reads them.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs

import com.adobe.marketing.mobile.Identity
import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBWebFeatureItem
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageMobileNaviResponseData
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.ads.StickyBannerAds
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.data.managers.DeeplinkManager
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentWebFeatureBinding
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.TextUtils

import org.json.JSONException
import org.json.JSONObject

class WebFeatureFragment : BaseFragment() {

    //Tag for logging
    override val TAG: String = "WebFeatureFragment"

    //Tracking pageid
    private val mPageId: String = "webfeature"

    /**
     * Assigned in onCreateView and read in onStart, onResume and onStop, so those callbacks rely
     * on the view having been created first, as the Fragment lifecycle guarantees.
     */
    private lateinit var binding: FragmentWebFeatureBinding
    /**
     * Nullable because it is only set once the binding is inflated; the same instance is destroyed
     * when the view is recreated and again in onDestroy.
     */
    private var webView: WebView? = null
    private var titleView: TextView? = null

    private val args by navArgs<WebFeatureFragmentArgs>()

    /**
     * Requested orientation saved when a full-screen video view appears and written back when it
     * hides; it falls back to 0 if no activity is attached at capture time.
     */
    private var originalOrientation: Int = 0

    //Sticky Banner Ad manager
    private val stickyBannerAds: StickyBannerAds = StickyBannerAds()

    //Anchor (if any) passed as part of the link, needs to get appended at the end when loading the web view
    private var anchor: String? = null

    // The headline of the article being viewed
    var headline: String? = null

    // The market info if we are at the market feature page
    var localMarket: String? = null

    // The original bottom margin of the bottom navigation bar
    var originalBtmNavHeight: Int = 0

    //Old status bar color to be restored
    private var oldStatusBarColor: Int = 0

    companion object {
        /**
         * Use this factory method to create a new instance of
         * WebFeatureFragment
         *
         * @return A new instance of fragment WebFeatureFragment.
         */
        fun newInstance() =
            WebFeatureFragment()
    }

    /**
     * Builds the view, wires the WebView and back button, and loads the page when a non-empty URL
     * arrives through the nav args; otherwise content can still arrive later through
     * enteredRenderOnWebView or didReceiveDeeplinkData.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logging.d(TAG, "onCreateView, argsUrl=${args.webfeatureUrl}, headline=${args.headline}")
        // Inflate the layout for this fragment
        binding = FragmentWebFeatureBinding.inflate(layoutInflater)
        // The fragment instance can outlive its view, so any WebView from an earlier view creation
        // is destroyed before the reference is replaced.
        webView?.destroy()
        webView = binding.wvWebFeatureBody
        titleView = binding.tvFeatureTitle
        webView?.isNestedScrollingEnabled = true
        // With overview mode and the wide viewport off and the NORMAL layout algorithm, the page
        // is laid out at the device width rather than zoomed out to fit a desktop-width layout.
        webView?.settings?.loadWithOverviewMode = false
        webView?.settings?.useWideViewPort = false
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView?.overScrollMode = View.OVER_SCROLL_NEVER
        binding.ibWebFeatureActBack.setOnClickListener {    view -> Navigation.findNavController(view).popBackStack() }
        // Stores the bottom navigation's current bottom margin so liftBottomNavigation(false) can
        // put it back.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.let { btmNav ->
            originalBtmNavHeight = (btmNav.getLayoutParams() as ViewGroup.MarginLayoutParams).bottomMargin
        }

        //Tracking
        trackingParams = PageTemplateManager.getPageTrackingParams("article")
        PageNaviManager.sharedInstance.currentFragment = this

        // A null or empty URL loads nothing here. The anchor is stored before fillWebView runs
        // because that method strips it from the base link and re-adds it at the end.
        args.webfeatureUrl?.let {
            if (it.isNotEmpty()) {
                //Save the page anchor if any found
                anchor = TextUtils.getAnchorFromUrl(it)
                Logging.d(TAG, "  -- anchor=$anchor")
                // args.html may be null, in which case fillWebView falls back to loading the URL
                // directly.
                fillWebView(it, args.html)
                //Add the title for tracking
                TrackingManager.sharedInstance.addArticleTitleMap(it)
            }
        }
        headline = args.headline
        headline?.let {
            titleView?.text = it
        }

        //Fire "Read Article" tracking event
        val eventParams: HashMap<String, Any?> = hashMapOf()
        eventParams["topic"] = args.topicSlug
        // The market comes from the raw arguments bundle under the "localMarket" key rather than
        // from the generated nav args; enteredRenderOnWebView reuses it for site section values.
        localMarket = arguments?.getString("localMarket")
        Logging.d(TAG, "localMarket=${localMarket}")
        localMarket?.let { eventParams["market"] = it }

        // Fires on every view creation; "topic" is put in the map even when topicSlug is null, and
        // "market" only when present.
        TrackingManager.sharedInstance.fireTrackingEvent(
            "airship",
            TrackingConstants.eventId_ReadArticle,
            eventParams
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logging.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun didReceiveData() {
        Logging.d(TAG, "didReceiveData")

    }

    override fun errorGettingData(error: ANError) {
        Logging.d(TAG, "errorGettingData: ${error.errorBody}")
    }

    /**
     * Called with data fetched for a requested item; only a CNBWebFeatureItem is rendered, using
     * its permalink and the response's HTML body, followed by an Adobe tracking state.
     */
    override fun enteredRenderOnWebView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        Logging.d(TAG, "enteredRenderOnWebView in ArticleFragment")

        var htmlBody: String? = responseData?.htmlBody

        //Fill the webview
        if (requestedItem is CNBWebFeatureItem) {
            fillWebView(requestedItem.permalink, htmlBody)

            //Fill the shared tracking map with webfeature context data
            val eventParams: HashMap<String?, Any?> = HashMap()

            localMarket?.let {
                eventParams.put("siteSection", "local-${it}")
                eventParams.put("siteHier", "local-${it}")
            }

            // Only content_topic maps to "topic"; content_feature and every other type report
            // "feature".
            val contentType: String = if (requestedItem.contentType == CNBContentType.content_feature) {
                "feature"
            } else if (requestedItem.contentType == CNBContentType.content_topic) {
                "topic"
            } else {
                "feature"
            }
            val contextData: HashMap<String, Any?> = HashMap()
            // Copies into a map with non-null keys for the tracking call. For example, localMarket
            // "nyc" gives siteSection and siteHier both "local-nyc"; with no market the context
            // data is empty.
            eventParams.forEach { (key, value) -> if (key != null) contextData[key] = value }
            TrackingManager.sharedInstance.fireTrackingState(
                "adobe",
                contentType,
                contextData
            )
        }
    }

    //Fetch page with webview
    fun fillWebView(permaLInk: String?, htmlBody: String?) {
        Logging.d(TAG, "fillWebView: permaLInk=$permaLInk")

        // Reapplies all settings and clients on every call, so it can be called again for a new
        // page on the same WebView.
        val webSettings = webView?.settings
        webView?.settings?.setJavaScriptEnabled(true)
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.supportMultipleWindows()
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView?.settings?.allowFileAccess = false
        val defaultUserAgent: String? = webSettings?.getUserAgentString()
        // The app's suffix is added after the WebView's own user agent with a space, so servers
        // still see the standard browser string.
        val userAgent: String? = "$defaultUserAgent ${AppSettings.webviewUserAgent}"
        webView?.settings?.userAgentString = userAgent
        Logging.d(TAG, "   -- User agent: ${webView?.settings?.userAgentString}")

        // Pages reach JSInterface as the global JavaScript object "Android", for example
        // Android.postMessage(text); only methods annotated with @JavascriptInterface are visible.
        webView?.addJavascriptInterface(JSInterface(), "Android")

        // Renders text at 95 percent of the default size.
        webView?.settings?.textZoom = 95

        // Lets page media start without a tap from the user, such as autoplaying video.
        webView?.settings?.mediaPlaybackRequiresUserGesture = false

        webView?.webChromeClient = object : WebChromeClient() {
            private var customView: View? = null

            // Fired when page video enters full screen: the video view is laid over the whole
            // window by adding it to the decor view, and system bars are hidden before
            // setIsFullScreen unlocks rotation.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                originalOrientation = this@WebFeatureFragment.activity?.requestedOrientation ?: 0

                var imActivity = this@WebFeatureFragment.activity
                imActivity?.window?.let { hiddenWindow ->
                    hiddenWindow.decorView?.let { decor ->
                        (decor as FrameLayout).addView(view)
                        // Kept so onHideCustomView can remove exactly this view from the decor
                        // view.
                        customView = view

                        // API 30 and later hide the bars through WindowInsetsController and let a
                        // swipe show them briefly; older versions use the deprecated system UI
                        // visibility flags.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            hiddenWindow.insetsController?.let { insets ->
                                insets.hide(WindowInsets.Type.statusBars() or
                                        WindowInsets.Type.navigationBars())
                                insets.systemBarsBehavior =
                                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            }
                        } else {
                            @Suppress("DEPRECATION")
                            decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_IMMERSIVE)
                        }
                    }
                }
                // Besides the legacy flags on older versions, this switches orientation to full
                // sensor so the video can be rotated to landscape.
                this@WebFeatureFragment.setIsFullScreen(true)
            }

            // Undoes onShowCustomView. The order matters: setIsFullScreen(false) forces portrait,
            // and the saved orientation is then written last so it wins.
            override fun onHideCustomView() {
                this@WebFeatureFragment.activity?.window?.let { hiddenWindow ->
                    (hiddenWindow.decorView as? FrameLayout)?.removeView(customView)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        hiddenWindow.insetsController?.show(WindowInsets.Type.statusBars() or
                                WindowInsets.Type.navigationBars())
                    }
                }
                customView = null
                this@WebFeatureFragment.setIsFullScreen(false)
                this@WebFeatureFragment.activity?.requestedOrientation = originalOrientation
            }

            // Returns a blank 10 by 10 ARGB bitmap, whose pixels start fully transparent, so the
            // WebView shows no default poster image before a video plays.
            override fun getDefaultVideoPoster(): Bitmap? {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        }

        webView?.webViewClient = object : WebViewClient() {
            // Always returns true, so the WebView never navigates on its own and every link goes
            // through handleUrlLoading; if the fragment has no context, the tap is simply dropped.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                context?.let {
                    handleUrlLoading(request, it)
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logging.d(TAG, "onPageFinished")
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val requestUrl = request.url.toString()
                // Every request goes through the default handling unchanged.
                return super.shouldInterceptRequest(view, request)
            }

        }

        // This setting is process-wide and affects every WebView in the app, not just this one.
        if (AppSettings.webViewDebugMode) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Three cases: a body and a non-empty permalink load the body against a built base URL; a
        // body without a permalink loads nothing; no body loads the permalink as a normal URL when
        // it is not null.
        htmlBody?.let { body ->
            if (permaLInk != null && permaLInk.isNotEmpty()) {
                //We got Perma link and html body, load the html with the full link as base url
                var videoPreview: String = "&feature%5BvideoPreview-app%5D="
                // Video preview is 1 only when the device is online and on Wi-Fi; otherwise it is
                // 0.
                videoPreview += if (DeviceSettings.isInternetAvailable(context) && DeviceSettings.checkForWifi(context)) "1" else "0"
                var featureDevice: String = "&setDevice=app&version=v4&htmlPreview&platform=android&size="
                featureDevice += if (DeviceSettings._isTablet) "tablet" else "phone"

                //Strip the page anchor, if any
                val cleanLink = anchor?.let {
                    if (permaLInk.contains(it)) permaLInk.replace("#${anchor}", "") else permaLInk
                } ?: permaLInk

                // The Adobe Identity callback receives the link with visitor identifiers added,
                // and every later parameter is appended to that result with "&".
                Identity.appendVisitorInfoForURL(cleanLink) {
                    var fullLink = it
                    Logging.d(TAG, "  -- got fullLink=${fullLink}")
                    fullLink += "&chromeless=true"
                    fullLink += videoPreview
                    val consentFlag: String? = ConsentManager.getInstance().getOptanonConsentFlag()
                    // The consent flag and app flag are added only when the flag is non-null and
                    // non-empty; otherwise no consent parameter is added.
                    fullLink += if (consentFlag != null && consentFlag.length != 0) "&${consentFlag}${ConsentManager.getInstance().getConsentAppFlag()}" else ""
                    fullLink += "&feature%5BstickyHeader-app%5D=1"
                    fullLink += featureDevice
                    //Get the privacy token and add it as a param, also set the cookie
                    val cookieUrl = fullLink
                    val privacy: String? = ConsentManager.getInstance().getUSPrivacy()
                    // Skipped when the privacy string is null, empty or the literal "1---";
                    // otherwise it is sent both as a query parameter and as a cookie.
                    if (privacy != null && privacy.length != 0 && privacy != "1---") {
                        val privacyParam = "&usprivacy=${privacy}"
                        Logging.d(TAG, "  -- privacy param=${privacyParam}")
                        fullLink += privacyParam
                        CookieManager.getInstance().setAcceptCookie(true)
                        val privacyCookie = "usprivacy=${privacy}"
                        CookieManager.getInstance().setCookie(cookieUrl, privacyCookie)
                    }

                    // Adds darkMode only when a context is attached and the device is in dark
                    // mode; a detached fragment gets no flag.
                    if (context?.let { DeviceSettings.isDarkMode(it) } == true) {
                        fullLink += "&darkMode=true"
                    }

                    //Append the page anchor to the url and set it in the html via script
                    var htmlFinal = body
                    anchor?.let { anchor ->
                        fullLink += "#${anchor}"
                        // Looks for the closing tags, first joined and then split by a newline; if
                        // neither is found, the index is 0 and the script goes at the very start.
                        // For "<html><body>x</body></html>" the index is 13.
                        var lastTagIndex = body.indexOf("</body></html>")
                        if (lastTagIndex == -1) lastTagIndex = body.indexOf("</body>\n</html>")
                        if (lastTagIndex == -1) lastTagIndex = 0

                        // Insert the anchor script before the closing body and html tags
                        Logging.d(TAG, "  -- full link with anchor lasttagindex=${lastTagIndex}")
                        // JSONObject.quote turns the anchor into a quoted, escaped JavaScript
                        // string, for example sec becomes "sec", so the page scrolls to the anchor
                        // once it has loaded from a data string.
                        htmlFinal = body.substring(0, lastTagIndex) +
                            "<script>window.location.hash=${JSONObject.quote(anchor)};</script>" +
                            body.substring(lastTagIndex)
                    }
                    Logging.d(TAG, "  -- loadDataWithBaseURL=${fullLink}")

                    // WebView must be used on the main thread, and posting to the main looper
                    // ensures this whatever thread runs the Identity callback.
                    Handler(Looper.getMainLooper()).post {
                        webView?.loadDataWithBaseURL(fullLink, htmlFinal, "text/html", "UTF-8", null)
                    }
                }
            } else {
                //Without a permalink nothing is loaded
            }
        } ?: run {
            if (permaLInk != null) {
                // Without an HTML body, the page is fetched directly from its permalink, including
                // any anchor it carries.
                webView?.loadUrl(permaLInk)
            }
        }
    }

    /**
     * Before API 30 this toggles immersive full-screen flags; on API 30 and later the bars are
     * handled in the chrome client. In all versions it switches between full-sensor rotation and
     * portrait.
     */
    fun setIsFullScreen(value: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION")
            this@WebFeatureFragment.activity?.window?.decorView?.systemUiVisibility = if (value) (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE) else View.SYSTEM_UI_FLAG_VISIBLE
        }
        this@WebFeatureFragment.activity?.requestedOrientation =
            if (value) ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Only loads when the deeplink JSON is non-empty and the nav arg URL is an empty string; a
     * null nav arg URL makes the check false. The data is used as the HTML body when it is a
     * String.
     */
    override fun didReceiveDeeplinkData(json: Map<String, Any>, data: Any?) {
        Logging.d(TAG, "didReceiveDeeplinkData, json size=${json.size}, webfeatureUrl=${args.webfeatureUrl}")
        if (json.isNotEmpty() && args.webfeatureUrl?.isEmpty() == true) {
            fillWebView(json.get("webfeatureUrl") as? String, data as? String)
        } else {
            Logging.d(TAG, "  -- This is not a deeplink article")
        }
    }

    private fun handleUrlLoading(request: WebResourceRequest, context: Context) {
        val url: Uri = request.getUrl()
        var path: String? = url.path
        Logging.d(TAG, "handleUrlLoading url=${url}, path=${url.path}")

        path = url.path
        var urlStr: String = url.toString()
        val prefix: String = "${url.scheme}://${url.host}${url.path}"
        if (urlStr.startsWith(prefix)) {
            path = urlStr.drop(prefix.length)
        }

        if (path != null && path.startsWith("#")) {
            //This an internal link, build local url with anchor
            var initialUrl: String? = args.webfeatureUrl?.takeIf { it.isNotEmpty() } ?: prefix
            //Strip off the page anchor if any so not to duplicate in the new local link
            if (initialUrl?.contains("#") == true) {
                val anchorIndex: Int = initialUrl.indexOf("#")
                initialUrl = initialUrl.substring(0, anchorIndex)
            }
            urlStr = initialUrl + path
        }
        Logging.d(TAG, "  -- got final internal link=${urlStr}")

        // A null path makes this condition false, so such links go to Custom Tabs. Https
        // caldelin.com links whose path contains the excluded segment also go to Custom Tabs.
        if (url.scheme?.contains("https") == true
            && url.host?.contains("caldelin.com") == true
            && url.path?.contains("door/election-general-2024") == false
        ) {
            //Handle common CaldeLin.com url as a deeplinks
            this.handleDeeplink(urlStr, context)
        } else {
            //All other else will be handled by CustomTabs
            CustomTabsHelper.openExternalUrl(requireContext(), urlStr)
        }
    }

    /**
     * Wraps the URL in a deeplink item marked as neither a magic link nor an app-background
     * launch, then lets DeeplinkManager route it inside the app.
     */
    private fun handleDeeplink(url: String, context: Context) {
        val newHashMap: HashMap<String, Any?> = HashMap()
        newHashMap.put("deeplinkUrl", url)
        newHashMap.put("isMagicLink", false)
        newHashMap.put("cameFromAppBackground", false)
        val deeplinkItem: CNBDeeplinkItem = DeeplinkManager.sharedInstance.createDeeplinkItem(newHashMap)
        DeeplinkManager.sharedInstance.executeDeeplink(deeplinkItem, context)
    }

    //Receives messages posted from the web page
    private class JSInterface {
        /**
         * WebView calls this from its own background thread, not the UI thread, and a null message
         * is ignored.
         */
        @JavascriptInterface
        fun postMessage(message:String?) {
            message?.let { parseWebMessage(it) }
        }

        // Function to parse the message from the web view
        private fun parseWebMessage(message: String) {
            // Malformed JSON is logged rather than thrown, so a bad message from the page cannot
            // crash the bridge thread.
            try {
                val jsonObject = JSONObject(message)
                if (jsonObject.has("data")) {
                    jsonObject.getJSONObject("data")
                }
            } catch (e: JSONException) {
                Logging.e("ArticleFragmentJSInterface", "Webview message json parse error: ${e.message}", e)
            }
        }
    }

    //Override onStart, Don't forget to call the super first then use TAG to differentiate your output
    override fun onStart() {
        // Applies the feature status bar before the base class's onStart; onStop applies the
        // reverse.
        Logging.d(TAG, "onStart")
        resetFeatureStatusBar(true)
        super.onStart()
    }

    /**
     * Starts sticky banner ads on each resume, passing an empty topic when none was given; onPause
     * stops them, so requests run only while the page is in the foreground.
     */
    override fun onResume() {
        var featureTitle: String?
        args.webfeatureUrl?.let {
            featureTitle = TrackingManager.sharedInstance.getArticleTitleMap(it)
            Logging.d(TAG, "onResume featureTitle=${featureTitle}")
        }

        super.onResume()

        AdsManager.getSharedInstance().clearApsAdFailures()

        //Resume or start ad requests if any
        activity?.let { activity ->
            val topicSlug: String = args.topicSlug ?: ""
            stickyBannerAds.startAdRequest(activity, binding.stickyBannerLayout.stickyBannerAds, adUnitId(), pageType(), topicSlug)
        }
    }

    //Override pause, don't forget to call the super first then use TAG to differentiate your output
    override fun onPause() {
        Logging.d(TAG, "onPause")
        super.onPause()

        //Stop ad requests
        stickyBannerAds.stopAdRequest()
    }

    //Override onStop, use TAG to differentiate your output
    override fun onStop() {
        Logging.d(TAG, "onStop")
        AppSettings.setForegroundActivity(true)
        // Restores the status bar and top bar margin set in onStart.
        resetFeatureStatusBar(false)
        super.onStop()
    }

    //Override onDestroy, use TAG to differentiate your output
    override fun onDestroy() {
        Logging.d(TAG, "onDestroy")
        // Releases the WebView when the fragment itself is destroyed.
        webView?.destroy()
        super.onDestroy()
    }

    //Set the feature status bar (white/edge to edge) or restore the original one
    private fun resetFeatureStatusBar(toSet: Boolean) {
        Logging.d(TAG, "resetFeatureStatusBar toSet=${toSet}, Build=${Build.VERSION.SDK_INT}")
        // The non-null assertion needs an attached activity; it is called only from onStart and
        // onStop, while one is attached.
        val window = activity!!.window
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        // On API 35 and later the window draws edge to edge, and the top bar is pushed down by the
        // status bar height. Older versions instead swap the status bar colour to white and save
        // the previous colour.
        if (Build.VERSION.SDK_INT >= 35) {
            //Android 15+ needs edge to edge stuff
            if (toSet) {
                //Draw edge to edge
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                //Add proper top margin to the action bar
                val layoutParams = binding.webFeatureTopBar.layoutParams as RelativeLayout.LayoutParams
                // Without this margin, the top bar would sit under the status bar when drawing
                // edge to edge.
                layoutParams.topMargin = DeviceSettings.getStatusBarHeight(requireContext())
                Logging.d(TAG, "  -- action bar top margin=${layoutParams.topMargin}")
                binding.webFeatureTopBar.layoutParams = layoutParams
                liftBottomNavigation(true)
            } else {
                //Clear edge to edge
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                //Reset the top margin of the action bar
                val layoutParams = binding.webFeatureTopBar.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = 0
                binding.webFeatureTopBar.layoutParams = layoutParams
                liftBottomNavigation(false)
            }
        } else {
            //Older android
            if (toSet) {
                // Saved only when setting, so the restore branch writes back whatever colour was
                // last saved here.
                oldStatusBarColor = window.statusBarColor
                window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.white)
            } else {
                window.setStatusBarColor(oldStatusBarColor)
            }
        }
        // Dark status bar icons are used while the feature bar is set, so they stay readable on
        // the light background; light icons return on restore.
        insetsController.isAppearanceLightStatusBars = toSet
    }

    //Lift the bottom nav bar if needed
    private fun liftBottomNavigation(toLift: Boolean) {
        Logging.d(TAG, "liftBottomNavigation toLift=${toLift}")
        val btmNav = activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation) ?: return
        if (Build.VERSION.SDK_INT >= 35) {
            //Android 15+ we don't need to do anything on bottom navigation
            Logging.d(TAG, "  -- Android 15+ do nothing")
            return
        }


        val params = btmNav.layoutParams as ViewGroup.MarginLayoutParams
        var btmMargin: Int = originalBtmNavHeight
        if (toLift) {
            //Set the btm margin to the system navigation bar height
            val resources: Resources = requireContext().resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the platform has no navigation_bar_height dimension,
            // and then the original margin is kept even when lifting.
            if (resourceId > 0) {
                btmMargin = resources.getDimensionPixelSize(resourceId)
            }
        }

        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, btmMargin)
        btmNav.setLayoutParams(params)

    }

    // Tracking - Builds the context parameters for the current page
    private fun setTrackingContext(): HashMap<String,Any?> {
        // Builds tracking values from the current page name, defaulting to "article". For example,
        // pageName "article" gives screenName and pageName "/article/", with siteHier and
        // siteSection "article".
        var params: java.util.HashMap<String, Any?>? = HashMap()
        val pageName: String = TrackingManager.sharedInstance.currentPageName ?: "article"

        params?.let {
            var fragName: String = "/" + pageName + "/"
            it.put("screenName", fragName)
            it.put("pageName", fragName)
            it.put("siteHier", pageName)
            it.put("siteSection", pageName)
            it.put("pageType", "article")
            it.put("mid", TrackingSettings.marketingCloudId)
        }

        return params ?: HashMap()
    }

}
