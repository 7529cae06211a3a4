package com.obrirel.apps.caldelin.data.api

import android.content.Context
import com.obrirel.apps.caldelin.utils.FileUtils
import org.json.JSONObject

class APICache {

    suspend fun updateCacheForEndPoint(endPoint: String, context: Context, data: JSONObject) {
        // The cache file name is derived only from the endpoint, so endpoints that differ just in
        // their query string share one file.
        cacheFileNameForEndPoint(endPoint)?.let { cacheFileName ->
            FileUtils.asyncWriteFileCache(context, cacheFileName, data)
        }
    }

    suspend fun getCacheForEndPoint(endPoint: String, context: Context): JSONObject? {
        cacheFileNameForEndPoint(endPoint)?.let { cacheFileName ->
            return FileUtils.asyncReadFileCache(context, cacheFileName)
        }
        return null
    }

    /**
     * Example: ".../api/v2/news/top?x=1" gives "news-top". With no "?", the text after the last
     * "/" is dropped when that "/" follows the prefix, so ".../app/v4/section/list/" gives
     * "section-list"; otherwise the name runs to the end. With no known prefix,
     * the name starts at index 0.
     */
    private fun cacheFileNameForEndPoint(endPoint: String): String? {
        var startRange = 0
        if (endPoint.contains("api/v2/")) {
            startRange = endPoint.indexOf("api/v2/") + "api/v2/".length
        } else if (endPoint.contains("app/v4/")) {
            startRange = endPoint.indexOf("app/v4/") + "app/v4/".length
        } else if (endPoint.contains("/2.1/")) {
            startRange = endPoint.indexOf("/2.1/") + "/2.1/".length
        }

        val lastSlash = endPoint.lastIndexOf("/")
        val endRange = if (endPoint.contains("?")) endPoint.indexOf("?", startRange) else if (lastSlash >= startRange) lastSlash else endPoint.length
        var fileName = endPoint.substring(startRange, endRange)
        if (fileName.endsWith("/")) {
            fileName = fileName.substring(0, fileName.length - 1)
        }
        val newFileName = fileName.replace("/", "-")
        return newFileName
    }
}
