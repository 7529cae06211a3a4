/*
 * Drives a home-screen widget that shows up to three news headlines, each opening the app's news
 * tab at that item. The system calls onUpdate, and the widget's own refresh buttons send
 * ACTION_REFRESH broadcasts back to onReceive; both end in updateAppWidget. updateAppWidget wires
 * the click intents and uses the update frequency and a shared counter to decide whether to reuse
 * the in-memory curNewsList or call loadNewsWidget. loadNewsWidget fetches items through
 * MainRepository on an IO thread, parses them, stores the raw JSON in a per-category file cache
 * and pushes the filled RemoteViews; when offline or on error it falls back to curNewsList, then
 * to the file cache. All state lives in the companion object, so every widget instance shares the
 * same list, counter and job.
 */
package com.obrirel.apps.caldelin.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.WidgetSettings
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.ui.activities.StartActivity
import com.obrirel.apps.caldelin.utils.AppTabs
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.FileUtils
import com.obrirel.apps.caldelin.utils.Logging

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Short news on the home screen.
 */
class CaldeLinWidgetProvider : AppWidgetProvider() {

    /**
     * called to update the widget. Calls updateAppWidget()
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // All three arguments are nullable in this override, and if any is null the update is
        // skipped. Category and frequency are read once and applied to every id, so all instances
        // of the widget share one setting.
        if (context != null && appWidgetManager != null && appWidgetIds != null) {
            val category = WidgetSettings.getWidgetCategory(context)
            val frequency = WidgetSettings.getWidgetFrequency(context)
            Logging.d(TAG, " onUpdate, widget count=" + appWidgetIds.size + ", frequency=" + frequency)
            for (appWidgetId in appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId, category, frequency)
            }
        }
    }

     /**
      * Broadcast receiver to receive various message from the system
      */
    override fun onReceive(context: Context?, intent: Intent?) {
        Logging.d(TAG, " onReceive: action=" + intent?.action)
        // A deletion broadcast is handled here instead of in super, so onDeleted runs only when
        // the extra carries a non-zero widget id; 0 is the default used when the extra is absent.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED == intent?.action) {
            val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            if (appWidgetId != null && appWidgetId != 0) {
                onDeleted(context, intArrayOf(appWidgetId!!))
            }
        } else {
            // Other actions are handled in the super implementation.
            super.onReceive(context, intent)
            // Update the data changes
            if (context != null) {
                val category = WidgetSettings.getWidgetCategory(context)
                // The widget id comes from the refresh PendingIntent built in
                // getPendingSelfIntent; without the extra it falls back to curAppWidgetId, the id
                // updated most recently.
                val appWidgetId = intent?.getIntExtra(REFRESH_WIDGET_ID_KEY, curAppWidgetId)
                // Only ACTION_REFRESH triggers a fetch here; system actions such as the update
                // broadcast have already reached onUpdate through super.onReceive above.
                if (appWidgetId != null && ACTION_REFRESH == intent?.action) {
                    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
                    // Passing 15 * 60 as the frequency selects the branch in updateAppWidget that
                    // always calls loadNewsWidget, so a tap on refresh bypasses both the in-memory
                    // list and the frequency counter.
                    updateAppWidget(context, appWidgetManager, appWidgetId, category, 15 * 60)
                }
            }
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        // offlineUpdateJob holds only the most recently launched offline or failure coroutine,
        // whichever widget started it; cancelling it stops that pending cache read and push.
        offlineUpdateJob?.cancel()

        super.onDeleted(context, appWidgetIds)
    }

    companion object {
        internal val TAG = "CaldeLinWidgetProvider"

        /**
         * Last parsed items, shared by every widget id and not tagged with a category. An empty
         * list is what tells updateAppWidget and the offline paths that nothing has been loaded
         * yet.
         */
        internal var curNewsList: ArrayList<CNBVideoItem> = ArrayList()

        /**
         * Set by each offline or failure launch in loadNewsWidget, replacing the previous
         * reference, and cancelled in onDeleted.
         */
        private var offlineUpdateJob: Job? = null
        /**
         * Id passed to the latest updateAppWidget call; onReceive uses it when a refresh intent
         * carries no widget id.
         */
        private var curAppWidgetId = 0
        /**
         * Counts cached updates between fetches for the 30- and 60-minute frequencies. One counter
         * serves every widget id, so updates of several widgets advance it together.
         */
        private var updateFrequencyCount = 0

        private const val ACTION_REFRESH = "com.obrirel.apps.caldelin.widget.CaldeLinWidgetProvider.refresh"
        private const val REFRESH_WIDGET_ID_KEY = "REFRESH_WIDGET_ID"

        /**
         * Update the widget.
         */
        fun updateAppWidget(
            context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
            category: String, frequency: Int
        ) {
            Logging.d(TAG, " updateAppWidget, category=" + category + ",id=" + appWidgetId + ", frequence=" + frequency)
            curAppWidgetId = appWidgetId

            // Intent to open the widget configuration
            val intent = Intent(context, CaldeLinWidgetConfiguration::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE
                putExtra("INTENT_WIDGET_CONFIG_ID", appWidgetId)
            }
            // FLAG_IMMUTABLE keeps the system from filling in the intent, and FLAG_UPDATE_CURRENT
            // replaces the extras of an existing matching PendingIntent with the current widget
            // id.
            val configPendingIntent: PendingIntent = PendingIntent.getActivity(context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // A new RemoteViews is built on every call; the branches below and any later async
            // callback in loadNewsWidget fill and push this same object.
            val remoteViews = RemoteViews(context.getPackageName(), R.layout.widget_caldelin)
            // Apply the click events
            remoteViews.setOnClickPendingIntent(R.id.widgetSettings, configPendingIntent)
            // Both refresh buttons, the idle one and the running one, send the same ACTION_REFRESH
            // broadcast, so a tap on either reaches onReceive.
            remoteViews.setOnClickPendingIntent(R.id.widgetRefreshRunning, getPendingSelfIntent(context, ACTION_REFRESH, appWidgetId))
            remoteViews.setOnClickPendingIntent(R.id.widgetRefresh, getPendingSelfIntent(context, ACTION_REFRESH, appWidgetId))

            // Frequency is in seconds. For 30*60, a counter of 0 shows curNewsList and becomes 1;
            // the next call finds 1, loads and resets to 0, so every second update fetches. For
            // 60*60 the fetch happens when the counter reaches 3, so on every fourth call. Any
            // other value matches no branch, and only the click intents are pushed.
            when(frequency) {
                // 0 fetches only while curNewsList is empty, so after a first successful load the
                // widget keeps showing the same items until a refresh tap.
                0 -> {
                    // when the last data is valid then use it otherwise get newest one
                    if (curNewsList.size <= 0)
                        loadNewsWidget(context, appWidgetManager, appWidgetId, category, remoteViews)
                    else
                        showNewsWidget(context, curNewsList, remoteViews)
                }
                15*60 -> loadNewsWidget(context, appWidgetManager, appWidgetId, category, remoteViews)
                30*60 -> {
                    if (updateFrequencyCount >= 1) {
                        loadNewsWidget(context, appWidgetManager, appWidgetId, category, remoteViews)
                        updateFrequencyCount = 0
                    }
                    else {
                        // when the last data is valid then use it otherwise get newest one
                        if (curNewsList.size <= 0)
                            loadNewsWidget(context, appWidgetManager, appWidgetId, category, remoteViews)
                        else
                            showNewsWidget(context, curNewsList, remoteViews)
                        // The counter advances even when the list was empty and a load happened
                        // instead.
                        updateFrequencyCount++
                    }
                }
                60*60 -> {
                    if (updateFrequencyCount == 3) {
                        loadNewsWidget(context, appWidgetManager, appWidgetId, category, remoteViews)
                        updateFrequencyCount = 0
                    }
                    else {
                        // when the last data is valid then use it otherwise get newest one
                        if (curNewsList.size <= 0)
                            loadNewsWidget(context, appWidgetManager, appWidgetId, category, remoteViews)
                        else
                            showNewsWidget(context, curNewsList, remoteViews)
                        updateFrequencyCount++
                    }
                }
            }
            // Update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            remoteViews.setViewVisibility(R.id.widgetRefresh, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widgetRefreshRunning, View.GONE)
        }

        /**
         *  Click receiver to refresh
         */
        private fun getPendingSelfIntent(context: Context?, action: String, appWidgetId: Int): PendingIntent {
            // The explicit component means the broadcast comes back to this provider's onReceive.
            val intent = Intent(context, CaldeLinWidgetProvider::class.java)
            intent.action = action
            intent.putExtra(REFRESH_WIDGET_ID_KEY, appWidgetId)
            // The widget id is the request code, so each widget keeps its own refresh PendingIntent.
            return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * Shows items for the category. With no connection it uses curNewsList, or the file cache
         * if that list is empty; otherwise it fetches from the network. Every path fills
         * remoteViews and pushes it for appWidgetId on the main thread, after updateAppWidget has
         * already pushed it once without content.
         */
        private fun loadNewsWidget(
            context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
            category: String, remoteViews: RemoteViews
        ) {
            Logging.d(TAG, "loadNewsWidget")
            if (!DeviceSettings.isInternetAvailable(context)) {
                Logging.d(TAG, "No internet service for widget")
                // MainScope runs the coroutine on the main thread, where the suspend cache read is
                // awaited before the views are filled and pushed.
                offlineUpdateJob = MainScope().launch {
                    if (curNewsList.size <= 0) {
                        getWidgetDataCache(context, category)?.let {
                            curNewsList = it
                        }
                    }
                    showNewsWidget(context, curNewsList, remoteViews)
                    remoteViews.setViewVisibility(R.id.widgetRefresh, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.widgetRefreshRunning, View.GONE)
                    // Update the widget
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                }
                return
            }
            // The refresh button is reset to its idle state before the request, so it is visible
            // whatever the outcome.
            remoteViews.setViewVisibility(R.id.widgetRefresh, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widgetRefreshRunning, View.GONE)
            val apiHelper = ApiHelper(context)
            val remoteDataSource = MainRepository(
                apiHelper
            )
            // The request runs on an IO thread and both callbacks run on the main thread, where
            // RemoteViews and curNewsList are updated.
            remoteDataSource.getWidgetItems(0, 0, category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data->
                        Logging.d(TAG, "getWidgetItems success")
                        // show the content
                        curNewsList = parseWidgetItemsFeed(data)
                        // The raw JSON is cached once it parses, so the offline path can parse it
                        // again later.
                        writeWidgetDataCache(context, category, data)
                        remoteViews.setViewVisibility(R.id.widgetRefresh, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.widgetRefreshRunning, View.GONE)
                        showNewsWidget(context, curNewsList, remoteViews)
                        Logging.d(TAG, "updateAppWidget id="+appWidgetId)
                        // Update the widget
                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                    },
                    {
                        // On any error the widget falls back to the in-memory list first and the
                        // file cache second; if both are empty, no rows are filled.
                        Logging.d(TAG, "getWidgetItems Failure")
                        // read old data
                        offlineUpdateJob = MainScope().launch {
                            // Show the content for offline
                            remoteViews.setViewVisibility(R.id.widgetRefresh, View.VISIBLE)
                            remoteViews.setViewVisibility(R.id.widgetRefreshRunning, View.GONE)
                            // show the widget news
                            if (curNewsList.size <= 0) {
                                getWidgetDataCache(context, category)?.let {
                                    curNewsList = it
                                }
                            }
                            showNewsWidget(context, curNewsList, remoteViews)
                            Logging.d(TAG, "updateAppWidget id="+appWidgetId)
                            // Update the widget
                            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                        }
                    }
                )
        }

        /**
         * Fills at most three rows from the first three items. Later items are ignored, and rows
         * without an item are left as this RemoteViews has them.
         */
        internal fun showNewsWidget(context: Context, newsList: ArrayList<CNBVideoItem>, remoteViews: RemoteViews) {
            Logging.d(TAG, "showNewsWidget: newsItem size=" + newsList.size)
            // update
            newsList.forEachIndexed { index, item ->
                val category = item.topicName
                val title = item.itemTitle
                val slug = item.slug
                val timestamp = item.publishedDate
                val sectionURL = item.permalink
                // Each headline opens StartActivity on the news tab with the item's slug and
                // permalink. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                // outside an activity context.
                val openIntent = Intent(context, StartActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("INTENT_START_TAB", AppTabs.News)
                    putExtra("INTENT_START_SLUG", slug)
                    putExtra("INTENT_START_FROM", "SECTION_WIDGET")
                    putExtra("INTENT_START_SECTION_URL", sectionURL)
                }
                when (index) {
                    0 -> {
                        remoteViews.setTextViewText(R.id.tvWidgetDate, timestamp)
                        remoteViews.setTextViewText(R.id.tvWidgetCategory, category)
                        remoteViews.setTextViewText(R.id.tvWidgetHeadline, title)
                        // Request codes 0, 1 and 2 keep the three PendingIntents apart. Intents
                        // that differ only in extras match each other, so with one shared code
                        // FLAG_UPDATE_CURRENT would give every row the last item's slug.
                        val openPendingIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        remoteViews.setOnClickPendingIntent(R.id.tvWidgetHeadline, openPendingIntent)
                    }
                    1 -> {
                        remoteViews.setTextViewText(R.id.tvWidgetDate2, timestamp)
                        remoteViews.setTextViewText(R.id.tvWidgetCategory2, category)
                        remoteViews.setTextViewText(R.id.tvWidgetHeadline2, title)
                        val openPendingIntent = PendingIntent.getActivity(context, 1, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        remoteViews.setOnClickPendingIntent(R.id.tvWidgetHeadline2, openPendingIntent)
                    }
                    2 -> {
                        remoteViews.setTextViewText(R.id.tvWidgetDate3, timestamp)
                        remoteViews.setTextViewText(R.id.tvWidgetCategory3, category)
                        remoteViews.setTextViewText(R.id.tvWidgetHeadline3, title)
                        val openPendingIntent = PendingIntent.getActivity(context, 2, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        remoteViews.setOnClickPendingIntent(R.id.tvWidgetHeadline3, openPendingIntent)
                    }
                }
            }
        }
        /**
         * Parse the Articles feed and get array list of articles
         */
        private fun parseWidgetItemsFeed(jsonObject: JSONObject): ArrayList<CNBVideoItem> {
            // Expects an object whose response.data array holds topics, and reads articles only
            // from the first topic's data array. getJSONObject and getJSONArray throw
            // JSONException when response or response.data is missing. An empty topic list, a
            // topic without data, or data that is not an array yields an empty list.
            val retArrayList = arrayListOf<CNBVideoItem>()
            val response = jsonObject.getJSONObject("response")
            val dataArray = response.getJSONArray("data")
            if (dataArray.length() > 0) {
                // the first topic holds the articles
                val topic: JSONObject = dataArray.getJSONObject(0)
                if (topic.has("data")) {
                    val data = topic.get("data")
                    if (data is JSONArray) {
                        val articles = topic.getJSONArray("data")
                        for (articlesIndex in 0 until articles.length()) {
                            val article: JSONObject = articles.getJSONObject(articlesIndex)
                            // Articles that DataUtils.toMap turns into null are skipped, so the
                            // result can be shorter than the array.
                            val articleMap = DataUtils.toMap(article)
                            articleMap?.let {
                                val item = CNBVideoItem()
                                item.updateWithDictionary(it)
                                retArrayList.add(item)
                            }
                        }
                    }
                }
            }
            return retArrayList
        }

        private fun writeWidgetDataCache(context: Context, category: String, data: JSONObject) {
            // Launched in GlobalScope, so the write is not tied to any widget or cancelled by
            // onDeleted, and the success callback does not wait for it.
            GlobalScope.launch {
                FileUtils.asyncWriteFileCache(context, category, data)
            }
        }

        suspend fun getWidgetDataCache(context: Context, category: String): ArrayList<CNBVideoItem>? {
            // The cache is keyed by category only, so widgets showing the same category share one
            // file.
            val cachedData = FileUtils.asyncReadFileCache(context, category)
            // A null read gives null, which callers treat as no cache, leaving curNewsList as it
            // was.
            return cachedData?.let {
                parseWidgetItemsFeed(it)
            }
        }
    }
}
