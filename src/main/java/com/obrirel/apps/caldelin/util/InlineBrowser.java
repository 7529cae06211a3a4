/*
 * WebViewClient that takes over every link navigation in an in-app WebView. Both
 * shouldOverrideUrlLoading variants lead to handleUrl, which always returns true, so the WebView
 * never navigates on its own. A URL containing "nb=true" is loaded into the same view; any other
 * URL goes to ActivityUtils.processUrl with the section, subtopic, database handler and context
 * data given at construction.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;

import java.util.HashMap;

public class InlineBrowser extends WebViewClient {
	private final static String TAG = InlineBrowser.class.getSimpleName();
	
	private Context context;
	private CaldeLinDBHandler cbsnewsdb;
	private int fromSection;
	private String subTopic;
	private HashMap<String, Object> articleContextData;

	public InlineBrowser(Context context, CaldeLinDBHandler cbsnewsdb, int fromSection, 
						 String subTopic, HashMap<String, Object> articleContextData) {
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		this.fromSection = fromSection;
		this.subTopic = subTopic;
		this.articleContextData = articleContextData;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		CaldeLinLogs.d(TAG, " shouldOverrideUrlLoading: " + url);
		return handleUrl(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		final String url = request.getUrl().toString();
		return handleUrl(view, url);
	}

	/**
	 * The "nb=true" test is a plain substring match, so it can hit anywhere in the URL, not only
	 * in the query.
	 */
	private boolean handleUrl(WebView view, final String url) {
		boolean isTablet = ConfigUtils.isTablet(context);

		CaldeLinLogs.d(TAG, " handleUrl: " + url);

		if (url.contains("nb=true")) {
			view.loadUrl(url);
			return true;
		} 
			
		ActivityUtils.processUrl(context, url, cbsnewsdb, fromSection, subTopic, view, isTablet, articleContextData);
		return true;
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
        CaldeLinLogs.d(TAG, "onPageFinished, url=" + url);
    }

}
