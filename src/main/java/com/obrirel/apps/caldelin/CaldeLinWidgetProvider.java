/*
 * Drives a home-screen widget that shows up to three news headlines, each opening the main
 * activity when tapped. onUpdate reads the widget category and refresh frequency from settings and
 * hands each widget id to updateAppWidget. updateAppWidget wires the settings and refresh buttons,
 * then either fetches items through loadWidgetNews or redraws from the cached list. The refresh
 * broadcast comes back through onReceive as an update with frequency 15*60, which always goes
 * through loadWidgetNews. The static cache, counter and last id are shared by every widget
 * instance and last only as long as the process.
 */
package com.obrirel.apps.caldelin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.SettingsHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class CaldeLinWidgetProvider extends AppWidgetProvider {

	private static final String TAG = "CaldeLinWidgetProvider";
	/**
	 * Only defers to the base class; onReceive calls it directly for deletion broadcasts with a
	 * single id.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int widgetCount = appWidgetIds.length;
		CaldeLinLogs.d(TAG, "onUpdate: Check the environment setting...");
		ConfigUtils.checkEnvironmentSettings(context);
		// Every widget id in this batch gets the same category and frequency.
		String category = SettingsHelper.getWidgetCategory(context);
		int frequency = SettingsHelper.getWidgetFrequency(context);
		CaldeLinLogs.d(TAG, " onUpdate, widget count=" + widgetCount + ", frequency=" + frequency);
		updateAllAppWidget(context, appWidgetManager, appWidgetIds, category, frequency);
	}

	/**
	 * Last id passed to updateAppWidget; onReceive falls back to it when a refresh intent carries
	 * no id extra.
	 */
	static int curAppWidgetId;
	/**
	 * One counter for all widget ids, so each id handled in an onUpdate batch advances it once.
	 */
	static int updateFreqencyCount;
    /**
     * Headline cache shared by all widgets; saveCurrentNewsList replaces its contents rather than
     * the list itself.
     */
    static ArrayList<NewsItem> curNewsList = new ArrayList<NewsItem>();
	static void updateAllAppWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, String category, int frequency) {
		for (int id : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, id, category, frequency);
		}
	}
	
    /**
     * Builds a fresh RemoteViews for one widget, so any text slot not filled below shows the
     * layout's default.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int id, String category, int frequency) {

    	CaldeLinLogs.d(TAG, " updateAppWidget, category=" + category+",id="+id+", frequence="+frequency); 
    	curAppWidgetId=id;
        Intent launchIntent = new Intent(context, CaldeLinWidgetConfigure.class);
        launchIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        launchIntent.putExtra("INTENT_WIDGET_CONFIG_ID", id);
        PendingIntent configIntent = PendingIntent.getActivity(context, 9, launchIntent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_caldelin);
		
        views.setOnClickPendingIntent(R.id.widgetSettings, configIntent);
		// Both refresh controls, the idle button and the running indicator, send the same
		// per-widget refresh broadcast.
		views.setOnClickPendingIntent(R.id.widgetRefreshRunning, getPendingSelfIntent(context, ACTION_REFRESH, id));
		views.setOnClickPendingIntent(R.id.widgetRefresh, getPendingSelfIntent(context, ACTION_REFRESH, id));
		
		// Longer frequencies only reload from the network every few updates; otherwise the cached list is shown
    	if(frequency == 0){
    		// Frequency 0 never reloads on a schedule: it fetches only while the cache is empty
    		// and otherwise redraws the cache.
    		if(curNewsList.size()<=0){
    			loadWidgetNews(context, appWidgetManager, id, category, views);
    		}
    		else{
    			showWidgetNews(context, appWidgetManager, id, curNewsList, views);
    		}
    	}
    	else if(frequency == 15*60){
    		loadWidgetNews(context, appWidgetManager, id, category, views);
    	}
    	else if(frequency == 30*60){
    		// Every second call reloads. With the counter at 0 the cache is shown and the counter
    		// becomes 1; on the next call 1 >= 1 triggers a load and resets it to 0.
    		if(updateFreqencyCount>=1){
    			loadWidgetNews(context, appWidgetManager, id, category, views);
    			updateFreqencyCount=0;
    		}
    		else{
    			if(curNewsList.size()<=0)
        			loadWidgetNews(context, appWidgetManager, id, category, views);
        		else
        			showWidgetNews(context, appWidgetManager, id, curNewsList, views);
    			updateFreqencyCount++;
    		}
    	}
    	else if(frequency == 60*60){
    		// Every fourth call reloads. Counts 0, 1 and 2 show the cache and increment; at 3 it
    		// loads and resets to 0.
    		if(updateFreqencyCount==3){
    			loadWidgetNews(context, appWidgetManager, id, category, views);
    			updateFreqencyCount=0;
    		}
    		else{
    			if(curNewsList.size()<=0)
        			loadWidgetNews(context, appWidgetManager, id, category, views);
        		else
        			showWidgetNews(context, appWidgetManager, id, curNewsList, views);
    			updateFreqencyCount++;
    		}
    	}

    	// Pushes at once, including the spinner state set by loadWidgetNews before its request
    	// returns. Any frequency outside the four branches reaches here with only the buttons
    	// wired.
    	appWidgetManager.updateAppWidget(id, views);
    	// These edits change only the local views object. They show up only if that object is
    	// pushed again, as the network callbacks do.
    	views.setViewVisibility(R.id.widgetRefresh, View.VISIBLE);
    	views.setViewVisibility(R.id.widgetRefreshRunning, View.GONE);
 
    }    
   
	/**
	 * Matched in onReceive to tell refresh taps apart from system widget broadcasts.
	 */
	static private final String ACTION_REFRESH = "com.obrirel.apps.caldelin.CaldeLinWidgetProvider.refresh";
	static private final String REFRESH_WIDGET_ID_KEY = "REFRESH_WIDGET_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		CaldeLinLogs.d(TAG, " onReceive: action="+action);

		// Deletion broadcasts bypass super.onReceive. An intent without a valid id is ignored.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)){
			final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
				this.onDeleted(context, new int[]{appWidgetId});
			}
		} 
		else{
			// The base class turns standard update broadcasts into onUpdate. The refresh check
			// below then runs for every non-delete broadcast.
			super.onReceive(context, intent);
			String category = SettingsHelper.getWidgetCategory(context);
			final int appWidgetId = intent.getIntExtra(REFRESH_WIDGET_ID_KEY, curAppWidgetId);

			if (ACTION_REFRESH.equals(intent.getAction())) {
				// Passing 15*60 makes updateAppWidget take the branch that loads on every call.
				updateAppWidget(context, AppWidgetManager.getInstance(context), appWidgetId, category, 15*60);
			}
		}

	}
	
	/**
	 * Using the widget id as the request code gives each widget its own PendingIntent.
	 * FLAG_UPDATE_CURRENT makes the id extra match the latest call.
	 */
	static PendingIntent getPendingSelfIntent(Context context, String action, int id) {
		Intent intent = new Intent(context, CaldeLinWidgetProvider.class);
		intent.setAction(action);
		intent.putExtra(REFRESH_WIDGET_ID_KEY, id);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
	}	
	
	/**
	 * Fills at most three slots from the first three list items, in order. A null or empty list
	 * leaves the views untouched, and with two items the third slot keeps its layout text.
	 */
	static void showWidgetNews(Context context, AppWidgetManager appWidgetManager, int id, ArrayList<NewsItem> newsItem, RemoteViews views){
		CaldeLinLogs.d(TAG, " showWidgetNews: newsItem size="+(newsItem == null ? "null" : newsItem.size()));

		if(newsItem!=null && newsItem.size()>0){
			final NewsItem news = newsItem.get(0);
			final Date date = news.getDisplayDate().getDate();
			final String catName = news.getTopic().getName();			
			final String headline = news.getTitle();
			final String slug = news.getSlug();
			final String contentType = news.getContentType();			
			final String url = news.getPermalink();
     
	    	CaldeLinLogs.d(TAG, "  -- news 1 headline=" + headline);
            // The formatted date is upper-cased before display.
            views.setTextViewText(R.id.tvWidgetDate, DateUtils.formatDate(date).toUpperCase());
    		views.setTextViewText(R.id.tvWidgetCategory,catName);
			views.setTextViewText(R.id.tvWidgetHeadline, headline);
	    	
	    	Intent infoItent = new Intent(context,CaldeLinActivity.class);
	        infoItent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        infoItent.putExtra("INTENT_START_TAB", 1);
	        infoItent.putExtra("INTENT_START_SLUG", slug);			
	        infoItent.putExtra("INTENT_START_FROM", "SECTION_WIDGET");
	        infoItent.putExtra("INTENT_START_SECTION_URL", url);
	        CaldeLinLogs.d(TAG, " Constants.FROM =SECTION_WIDGET");
	        infoItent.putExtra("INTENT_START_CONTENT_TYPE", contentType);
	        // Request codes 0, 1 and 2 keep the three headline intents apart. Because these codes
	        // do not depend on the widget id, FLAG_UPDATE_CURRENT lets the most recent call's
	        // extras replace earlier ones.
	        views.setOnClickPendingIntent(R.id.tvWidgetHeadline, PendingIntent.getActivity(context,0,infoItent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));
			
		}
		if(newsItem!=null && newsItem.size()>1){
			final NewsItem news = newsItem.get(1);
			final Date date = news.getDisplayDate().getDate();
			final String catName = news.getTopic().getName();		
			final String headline = news.getTitle();
			final String slug = news.getSlug();
			final String contentType = news.getContentType();			
			final String url = news.getPermalink();

            views.setTextViewText(R.id.tvWidgetDate2, DateUtils.formatDate(date).toUpperCase());
    		views.setTextViewText(R.id.tvWidgetCategory2,catName);
			views.setTextViewText(R.id.tvWidgetHeadline2, headline);

	    	Intent infoItent = new Intent(context,CaldeLinActivity.class);
	        infoItent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        infoItent.putExtra("INTENT_START_TAB", 1);
	        infoItent.putExtra("INTENT_START_SLUG", slug); 	 
	        infoItent.putExtra("INTENT_START_SECTION_URL", url);			
	        infoItent.putExtra("INTENT_START_FROM", "SECTION_WIDGET");
	        CaldeLinLogs.d(TAG, " Constants.FROM =SECTION_WIDGET");
	        infoItent.putExtra("INTENT_START_CONTENT_TYPE", contentType);
	        views.setOnClickPendingIntent(R.id.tvWidgetHeadline2, PendingIntent.getActivity(context,1,infoItent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));
		}		
		if(newsItem!=null && newsItem.size()>2){
			final NewsItem news = newsItem.get(2);
			final Date date = news.getDisplayDate().getDate();		
			final String catName = news.getTopic().getName();		
			final String headline = news.getTitle();
			final String slug = news.getSlug();
			final String contentType = news.getContentType();			
			final String url = news.getPermalink();

            views.setTextViewText(R.id.tvWidgetDate3, DateUtils.formatDate(date).toUpperCase());
    		views.setTextViewText(R.id.tvWidgetCategory3,catName);
			views.setTextViewText(R.id.tvWidgetHeadline3, headline);

	    	Intent infoItent = new Intent(context,CaldeLinActivity.class);
	        infoItent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        infoItent.putExtra("INTENT_START_TAB", 1);
	        infoItent.putExtra("INTENT_START_SLUG", slug); 
	        infoItent.putExtra("INTENT_START_FROM", "SECTION_WIDGET");
	        infoItent.putExtra("INTENT_START_SECTION_URL", url);
	        CaldeLinLogs.d(TAG, " Constants.FROM =SECTION_WIDGET");
	        infoItent.putExtra("INTENT_START_CONTENT_TYPE", contentType);
	        views.setOnClickPendingIntent(R.id.tvWidgetHeadline3, PendingIntent.getActivity(context,2,infoItent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));
		}
		
	}
		
	/**
	 * Offline, it redraws at once from the cache, or from the saved file for the category when the
	 * cache is empty. Online, it shows the running indicator and returns, and the asynchronous
	 * callbacks later parse, cache, redraw and push the same views object.
	 */
	static void loadWidgetNews(final Context context, final AppWidgetManager appWidgetManager, final int id, final String category, final RemoteViews views){
		CaldeLinLogs.d(TAG, " loadWidgetNews");

    	if(!NetworkService.isInternetAvailable(context)){
    		CaldeLinLogs.d(TAG, "No internet service for widget");
    		// The saved file is read only when nothing is cached, so an offline update keeps
    		// showing whatever was last cached.
    		if(curNewsList.size()<=0){
    			JSONObject job=FileUtils.readNewsObjects(context, category);
    			if(job!=null){
    				// The offline path parses the saved JSON with parseTopicDoorsFeed.
    				ArrayList<NewsItem> newsItem = CaldeLinFeedParser.parseTopicDoorsFeed(job);
    				if(newsItem!=null)
    					saveCurrentNewsList(newsItem);
    			}
    			
    		}
    		showWidgetNews(context, appWidgetManager, id, curNewsList, views);
			views.setViewVisibility(R.id.widgetRefresh, View.VISIBLE);
			views.setViewVisibility(R.id.widgetRefreshRunning, View.GONE);		
	    	// Pushed here as well as by the caller's push after this method returns.
	    	appWidgetManager.updateAppWidget(id, views);
    		return;
    	}
		// Swaps the refresh button for the running indicator. The caller's push in updateAppWidget
		// makes this visible while the request is pending.
		views.setViewVisibility(R.id.widgetRefresh, View.GONE);
		views.setViewVisibility(R.id.widgetRefreshRunning, View.VISIBLE);		
        CaldeLinRestClient.getWidgetItems(new JsonHttpResponseHandler() {
		    ArrayList<NewsItem> newsList;
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject joLatestNewsFeed) {
				CaldeLinLogs.d(TAG, " getWidgetItems success");
				views.setViewVisibility(R.id.widgetRefresh, View.VISIBLE);
				views.setViewVisibility(R.id.widgetRefreshRunning, View.GONE);		
		    	// A null parse result leaves the previous cache in place, so the redraw below
		    	// shows the older items.
		    	newsList = CaldeLinFeedParser.parseWidgetFeed(joLatestNewsFeed);
				if(newsList!=null)
					saveCurrentNewsList(newsList);
		    	showWidgetNews(context, appWidgetManager, id, curNewsList, views);
		    	CaldeLinLogs.d("  -- updateAppWidget id="+id);
		    	// The push comes from the callback because updateAppWidget has already returned by
		    	// the time the response arrives.
		    	appWidgetManager.updateAppWidget(id, views);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CaldeLinLogs.d(TAG, " getWidgetItems failed on latest news api: " + responseString);
				views.setViewVisibility(R.id.widgetRefresh, View.VISIBLE);
				views.setViewVisibility(R.id.widgetRefreshRunning, View.GONE);										
		    	// On failure, a non-empty cache is shown as is. Only an empty cache falls back to
		    	// the saved file, which is parsed here with parseWidgetFeed.
		    	if(curNewsList.size()<=0){
		    		JSONObject job=FileUtils.readNewsObjects(context, category);
		    		if(job!=null){
		    			newsList = CaldeLinFeedParser.parseWidgetFeed(job);
						if(newsList!=null)
							saveCurrentNewsList(newsList);
		    		}	    		
		    	}
		    	showWidgetNews(context, appWidgetManager, id, curNewsList, views);	
		    	CaldeLinLogs.d("  -- updateAppWidget id="+id);

		    	appWidgetManager.updateAppWidget(id, views);
			}

        }, 0, 0, category);    			
	}
	
	/**
	 * Clears the cache and copies the items in, in order. An empty input empties the cache, so the
	 * next update that checks its size reloads.
	 */
	static void saveCurrentNewsList(ArrayList<NewsItem> news){
        if(curNewsList==null){
        	curNewsList = new ArrayList<NewsItem>();
    	}else{
    		curNewsList.clear();
    	}
		for(int i=0; i<news.size();i++)    			
			curNewsList.add(news.get(i));    		
	}
}
