/*
 * Reads and writes text and JSON from four places: app-private internal storage, the APK assets,
 * raw resources and the cache directory. Most readers catch any exception, log it through
 * Logging.d and return null; the write helpers only log. The exceptions are readFileRawResource
 * and readAssetsFile, which let errors reach the caller. The two cache helpers switch to
 * Dispatchers.IO, so they must be called from a coroutine, while the other methods block the
 * calling thread. The playlist pair shares the fixed internal file "radioPlaylist", and the cache
 * pair shares files by the name passed in.
 */
package com.obrirel.apps.caldelin.utils

import android.app.Activity
import android.content.Context
import android.content.res.AssetManager
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object FileUtils {
    val TAG = this::class.simpleName

    /**
     * Replaces the whole file each time, because MODE_PRIVATE does not append, and writes UTF-8
     * bytes; a failed write is only logged, so the caller cannot tell it failed.
     */
    fun writeRadioPlaylist(activity: Activity, playlist: String) {
        try {
            activity.openFileOutput("radioPlaylist", Context.MODE_PRIVATE).use {
                it.write(playlist.toByteArray())
                it.close()
            }
        } catch (e: Exception) {
            Logging.d(TAG, "writeRadioPlaylist(): Exception")
        }
    }

    /**
     * Returns the full file text, or null when the file is missing (for example before the first
     * write) or cannot be read.
     */
    fun readRadioPlaylist(activity: Activity): String? {
        try {
            activity.openFileInput("radioPlaylist").use {
                it.bufferedReader().use { bf ->
                    val text = bf.readText()
                    bf.close()
                    return text
                }
            }
        } catch (e: Exception) {
            Logging.d(TAG, "readRadioPlaylist(): Exception")
            return null
        }
    }

    /**
     * Returns null if the asset is absent or its text is not a single JSON object; a top-level
     * array, for example, makes JSONObject throw.
     */
    fun readJsonFileAsset(context: Context, fileName: String): JSONObject? {
        return try {
            context.assets.open(fileName).bufferedReader().use {
                val json = JSONObject(it.readText())
                it.close()
                json
            }
        } catch (e: Exception) {
            Logging.d(TAG, "readJsonFileAsset(): Exception")
            null
        }
    }

    /**
     * Each line gets a "\n" appended, so "a\r\nb" comes back as "a\nb\n", with a final newline
     * added even if the resource had none.
     */
    @Throws(IOException::class)
    fun readFileRawResource(context: Context, id: Int): String {
        val inputStream: InputStream = context.resources.openRawResource(id)

        val bufferedReader = BufferedReader(InputStreamReader(inputStream))

        val stringBuilder = StringBuilder()

        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
            stringBuilder.append(line).append("\n")
        }

        inputStream.close()
        return stringBuilder.toString()
    }

    /**
     * returnJson stays null unless parsing succeeds, so a missing cache file or one holding
     * non-JSON text both yield null.
     */
    suspend fun asyncReadFileCache(context: Context, fileName: String): JSONObject? {
        return withContext(Dispatchers.IO) {
            var returnJson: JSONObject? = null
            try {
                val file = File(context.cacheDir, fileName)
                file.bufferedReader().use {
                    returnJson = JSONObject(it.readText())
                    it.close()
                }
            } catch (e: Exception) {
                Logging.d(TAG, "asyncReadFileCache(): Exception")
            }
            returnJson
        }
    }

    /**
     * Writes the compact toString form of data, replacing any earlier content under the same name
     * that asyncReadFileCache later reads.
     */
    suspend fun asyncWriteFileCache(context: Context, fileName: String, data: JSONObject) {
        withContext(Dispatchers.IO) {
            try {
                val file = File(context.cacheDir, fileName)
                file.createNewFile()

                file.bufferedWriter().use {
                    it.write(data.toString())
                    it.close()
                }
            } catch (e: Exception) {
                Logging.d(TAG, "asyncWriteFileCache(): Exception " + e.message)
            }
        }
    }

    /**
     * This is a member extension of the object, so callers need the FileUtils scope, for example
     * with(FileUtils) { assets.readAssetsFile(name) }.
     */
    fun AssetManager.readAssetsFile(fileName : String): String =
            open(fileName).bufferedReader().use{
                it.readText()
            }
}
