/*
 * Converts org.json objects into plain Kotlin maps and lists, then reads fields out of those maps:
 * a topic name, a feed URL, query parameters and per-show image settings. Two caching methods
 * write and read a JSON object as a text file under the app's files directory, with a folder per
 * content type and a file per key. Show data lives in two nullable mutable fields of this
 * singleton. createShowNameList must run before inShowList gives a non-null answer, and
 * getShowsUIImageList refills showsUIImageIList on each call. The object also rewrites article API
 * URLs to v5 with platform and uvp parameters, and returns fixed lists of notification channels.
 */
package com.obrirel.apps.caldelin.utils

import android.content.Context

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBHeaderCoverItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.obrirel.apps.caldelin._settings.AppUrlSettings

import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

object DataUtils {
    val TAG = DataUtils::class.java.simpleName
    /**
     * Stays null until createShowNameList first runs, so inShowList returns null before that.
     */
    var showNameList: ArrayList<String>? = null
    /**
     * Keyed by the show keys found in the first entry of the config's shows list, and cleared and
     * rebuilt by getShowsUIImageList.
     */
    var showsUIImageIList : MutableMap<String, CNBHeaderCoverItem>? = null

    /**
     * json object to kotlin map extension function
     */
    fun JSONObject.toMap(): Map<String, *> = keys().asSequence().associateWith {
        // Each value is converted recursively, so the result holds only maps, lists, plain values
        // and null, never JSONArray or JSONObject.
        when (val value = this[it]) {
            is JSONArray -> {
                // The array is rebuilt as an object keyed "0", "1", … so that the same conversion
                // handles nested values, and then only the converted values are kept as a list.
                val map = (0 until value.length()).associate { Pair(it.toString(), value[it]) }
                JSONObject(map).toMap().values.toList()
            }
            is JSONObject -> value.toMap()
            // JSON null becomes Kotlin null rather than the JSONObject.NULL sentinel.
            JSONObject.NULL -> null
            else -> value
        }
    }

    /**
     * Inside this object the extension and this function would both compile to toMap(JSONObject)
     * on the JVM, so the distinct JVM name is what lets both exist.
     */
    @JvmName("jsonToMap")
    fun toMap(json: JSONObject): Map<String, *> = json.toMap()

    /**
     * parse topicName from response json map
     */
    fun getTopicNameFromJsonMap(jsonMap: Map<String, *>): String? {
        // Each step uses a safe cast, so a missing or wrongly typed response or data section
        // yields null. A topicName that is present but not a string makes the final plain cast
        // throw ClassCastException.
        val responseMap = jsonMap["response"] as? Map<String, *>
        val dataMap = responseMap?.get("data") as? Map<String, *>
        return dataMap?.get("topicName") as String?
    }

    /**
     * convert a json array of objects to a list of maps
     */
    fun jsonArrayToList(jsonArray: JSONArray): List<Map<String, Any?>> {
        val fromItems = ArrayList<Map<String, Any?>>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            // getJSONObject throws JSONException for any element that is not an object, so the
            // array must contain only objects.
            val item = jsonArray.getJSONObject(i)
            fromItems.add(item.toMap())
        }
        return fromItems
    }

    /**
     * save json object to cache using the filesDir folder
     */
    @Throws(IOException::class)
    fun cacheJSONObject(
        context: Context,
        contentType: String,
        key: String,
        json: JSONObject
    ) {
        Logging.d(TAG, "cacheJSONObject")

        // Each content type gets one folder under filesDir and each key gets one file.
        // fetchCachedJSONObject builds the same path, so both calls must use the same contentType
        // and key.
        val cacheDir = File(context.filesDir, contentType)
        if (!cacheDir.exists()) cacheDir.mkdir()

        val jsonFile = File(cacheDir, key)
        val jsonString = json.toString()

        Logging.d(TAG, "  -- cacheDir=${cacheDir}, key=${key}")

        // Append is false, so each call replaces whatever was cached earlier for this key.
        val fileWriter = FileWriter(jsonFile, false)
        val writer = BufferedWriter(fileWriter, 1024)
        writer.write(jsonString)
        // close flushes the 1024-character buffer; until then the text may not have reached the
        // file.
        writer.close()
    }

    /**
     * fetch json object from the cache through the filesDir folder
     */
    @Throws(IOException::class)
    fun fetchCachedJSONObject(
        context: Context,
        contentType: String,
        key: String
    ): JSONObject? {
        Logging.d(TAG, "fetchCachedJSONObject")

        val cacheDir = File(context.filesDir, contentType)
        // A missing folder or file is a cache miss and returns null. A file that holds invalid
        // JSON makes the JSONObject constructor throw JSONException instead.
        if (!cacheDir.exists()) return null

        val jsonFile = File(cacheDir, key)
        if (!jsonFile.exists()) return null

        val stream = FileInputStream(jsonFile)
        // use closes the reader, and with it the underlying stream, once the whole file has been
        // read.
        val jsonString = stream.bufferedReader().use { it.readText() }

        Logging.d(TAG, "  -- jsonString=${jsonString}")

        return JSONObject(jsonString)
    }

    /**
     * build the proper v5 api url and add the platform param if it doesn't already exist
     * @param articleUrl
     */
    fun constructArticleApi(articleUrl: String?) : String? {
        // update the urls to v5
        var url = articleUrl?.replace("/v4", "/v5")

        // The comparison with false holds only for a non-null URL that lacks "platform=", so a
        // null input skips this block.
        if (url?.contains("platform=") == false) {
            // remove the trailing slash (if it's there) before adding the platform param
            if (url.endsWith("/")) {
                url = ".$".toRegex().replaceFirst(url, "")
            }
            // the url already has a query string
            url = if (url.contains("?")) {
                // A URL with an existing query string gets the with-limit variant; any other URL
                // gets the plain platform param as its first query parameter.
                url + AppUrlSettings.getPlatformParamWithLimit()
            } else {
                // the platform param is the first query string param
                url + AppUrlSettings.getPlatformParam()
            }
        }

        // add the uvp param
        if (url != null && url.isNotEmpty()) {
            // "&uvp=true" is appended to every non-empty result, including URLs that already
            // carried a platform param.
            url += "&uvp=true"
        }

        return url
    }

    /**
     * Every missing section, or any URL field that is not a string, falls back to the site
     * default, so the result is never null.
     */
    fun getUrlFromUnstructedFeed(jsonMap: Map<String, *>): String {
        Logging.d(TAG, "getUrlFromUnstructedFeed")

        val topDefaultUrl = "https://www.caldelin.com"

        val responseSection = jsonMap["response"]
        if (responseSection !is Map<*, *>) {
            Logging.d(TAG, "  -- No response section in  the feed")
            return topDefaultUrl
        }

        val infoSection = responseSection["info"]
        if (infoSection !is Map<*, *>) {
            val notFoundSection = responseSection["notFound"]
            // notFound is consulted only when info is not a map, and metaData only when notFound
            // is not a non-empty list, so the priority is info.permalink, then notFound[0].target,
            // then metaData.permalink, then the site default.
            if (notFoundSection !is List<*> || notFoundSection.isEmpty()) {
                val metaDataSection = responseSection["metaData"]
                if (metaDataSection !is Map<*, *>) {
                    Logging.d(TAG, "  -- No notFound or info/meta section in the response")
                    return topDefaultUrl
                } else {
                    val targetUrlRaw = metaDataSection["permalink"]
                    val targetUrl = targetUrlRaw as? String
                    targetUrl?.let {
                        return it
                    } ?: run {
                        Logging.d(TAG, "  -- No permalink field in the metaData section")
                        return topDefaultUrl
                    }
                }
            }
            // Reached only when notFound is a non-empty list. A first element that is not a map
            // throws ClassCastException here.
            val notFound = notFoundSection[0] as Map<*, *>
            val targetUrlRaw = notFound["target"]
            val targetUrl = targetUrlRaw as? String
            targetUrl?.let {
                return it
            } ?: run {
                Logging.d(TAG, "  -- No target field in the notFound section")
                return topDefaultUrl
            }
        }
        else {
            val targetUrlRaw = infoSection["permalink"]
            val targetUrl = targetUrlRaw as? String
            targetUrl?.let {
                return it
            } ?: run {
                Logging.d(TAG, "  -- no permalink field in the info section")
                return topDefaultUrl
            }
        }
    }

    /**
     * Create the list of show names from the shows door items
     */
    fun createShowNameList(showsDoorList: List<CNBIconGridItem>) {
        // The same list instance is reused across calls, so a reference obtained earlier sees the
        // new names.
        if (showNameList == null) {
            showNameList = ArrayList()
        }
        else {
            showNameList!!.clear()
        }
        for (item in showsDoorList) {
            // Items with a null title are skipped.
            item.itemTitle?.let {
                showNameList!!.add(it)
            }
        }
    }

    fun inShowList(showName: String?): Boolean? {
        // Matching is exact and case-sensitive.
        return showNameList?.contains(showName)
    }

    fun getShowsUIImageList(jsonMap: Map<String, *>) {

        // Clearing happens first, so a config with no shows leaves an empty map rather than the
        // previous entries.
        if (showsUIImageIList != null) {
            showsUIImageIList!!.clear()
        } else {
            showsUIImageIList = mutableMapOf()
        }

        val layoutSettings = jsonMap["caldeLinConfig"] as? Map<String, *>
        val shows = layoutSettings?.get("shows") as? List<*>

        shows?.let { showList ->
            val layoutSetting = showList[0] as? Map<*, *>
            // Only shows[0] is read, as a map from show key to that show's image settings. An
            // empty list throws IndexOutOfBoundsException one line up, and a first entry that is
            // not a map makes !! throw.
            for ((k, v) in layoutSetting!!) {
                val key = k as String
                // The cast is unchecked, so a value that is not a map fails here with
                // ClassCastException.
                val value = v as Map<String, Any>

                val showObject = CNBHeaderCoverItem()
                // The string templates turn a missing field into the text "null" rather than a
                // null property.
                showObject.squreImageUrl = "${value["square"]}"
                showObject.showColor = "${value["showColor"]}"
                showObject.mobileHeaderImageUrl = "${value["mobileHeader"]}"
                showObject.tabletHeaderPortraitImageUrl = "${value["tabletHeaderPortrait"]}"
                showObject.tabletHeaderLandscapeImageUrl = "${value["tabletHeaderLandscape"]}"
                showObject.wordmarkImageUrl = "${value["wordmark"]}"

                showsUIImageIList?.put(key, showObject)
            }
        }
    }

    /**
     * enabled is the only mutable field, and both list builders start it as false.
     */
    data class ManageNotificationsObject(val name: String, val airshipTag: String, var enabled: Boolean)

    /**
     * A new list is built on each call, so enabled flags set on one result do not carry over to
     * the next.
     */
    fun getChannelItemList(): List<ManageNotificationsObject> {
        Logging.d(TAG, "getChannelItemList")

        return listOf(
            ManageNotificationsObject("Breaking News & Top Stories","news-breaking",false),
            ManageNotificationsObject("Crime","news-crime",false),
            ManageNotificationsObject("Entertainment","news-entertainment",false),
            ManageNotificationsObject("Environment","news-environment",false),
            ManageNotificationsObject("Good News","news-lifestyle",false),
            ManageNotificationsObject("Health","news-health",false),
            ManageNotificationsObject("MoneyWatch","news-business",false),
            ManageNotificationsObject("Politics","news-politics",false),
            ManageNotificationsObject("Space","news-space",false),
            ManageNotificationsObject("World","news-world",false)
        )
    }

    /**
     * Holds the same channels as getChannelItemList minus its first, breaking-news entry.
     */
    fun getChannelItemListWithoutBreakingNews(): List<ManageNotificationsObject> {
        Logging.d(TAG, "getChannelItemListWithoutBreakingNews")

        return listOf(
            ManageNotificationsObject("Crime","news-crime",false),
            ManageNotificationsObject("Entertainment","news-entertainment",false),
            ManageNotificationsObject("Environment","news-environment",false),
            ManageNotificationsObject("Good News","news-lifestyle",false),
            ManageNotificationsObject("Health","news-health",false),
            ManageNotificationsObject("MoneyWatch","news-business",false),
            ManageNotificationsObject("Politics","news-politics",false),
            ManageNotificationsObject("Space","news-space",false),
            ManageNotificationsObject("World","news-world",false)
        )
    }

    fun getQueryStringParamsFromUrl(url: String?) : Map<String, String> {
        val params = mutableMapOf<String, String>()

        url?.let { url ->
            // get the query parameter part of the url
            val queryParts = url.split("?")
            // last() takes the text after the final "?". A URL with no "?" is parsed as if it were
            // entirely query text, so "a=1" gives {a=1}.
            val queryString = queryParts.last()

            // break the query part of the url up into its key, value pairs
            val paramStrings = queryString.split("&")
            for (paramString in paramStrings) {
                // break the key, value string pairs into their key, value pairs
                val param = paramString.split("=")
                // Any piece without exactly one "=", such as "flag" or "a=b=c", is dropped. Values
                // are not URL-decoded, and a repeated key keeps its last value.
                if (param.size == 2) {
                    params[param[0]] = param[1]
                }
            }
        }

        return params
    }
}
