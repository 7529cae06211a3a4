/*
 * Fetches the resource at the first URL passed to execute, parses it as XML on a background
 * thread, and reports whether parsing succeeded. The result is written to the shared companion
 * flag isCCAvailable in onPostExecute, so that flag stays false until a check finishes.
 */
package com.obrirel.apps.caldelin.utils

import android.os.AsyncTask
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

class ClosedCaptionFileCheck :
    AsyncTask<String?, Void?, Boolean>() {
    val TAG = "ClosedCaptionFileCheck"


    /**
     * Only urls[0] is read. Any exception while opening, reading or parsing leaves the result
     * false.
     */
    override fun doInBackground(vararg urls: String?): Boolean? {
        Logging.d(TAG, "ClosedCaptionFileCheck doInBackground, url=" + urls[0])
        var isValid = false
        var input: InputStream? = null
        try {
            val url = URL(urls[0])
            val connection = url.openConnection()
            input = connection.getInputStream()
            val factory = DocumentBuilderFactory.newInstance()
            val builder = factory.newDocumentBuilder()
            // External entities resolve to empty content instead of being fetched
            builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
            builder.parse(input)
            // This is reached only when parse does not throw, so a well-formed document counts as
            // valid whatever its content.
            isValid = true
        } catch (e: Exception) {
            Logging.e(TAG, "CheckXml parse xml Error: " + e.message)
        } finally {
            if (input != null) {
                // The stream is closed in finally even when parsing fails. A close error is logged
                // and leaves the result unchanged.
                try {
                    input.close()
                } catch (e: IOException) {
                    Logging.e("ERROR", "CheckXml closing xml Error: $e", e)
                }
            }
        }
        Logging.d(TAG, "CheckXml get isValid=$isValid")
        return isValid
    }

    override fun onPostExecute(isCCAvailableFlag: Boolean) {
        Logging.d(TAG, "onPostExecute isCCAvailableFlag=$isCCAvailableFlag")
        // All instances share this flag, so the check that finishes last sets it.
        isCCAvailable = isCCAvailableFlag
    }

    companion object {
        var isCCAvailable = false
    }
}
