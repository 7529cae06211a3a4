/*
 * Finds the license server URL for one DRM scheme in DASH manifest XML. The stream overload walks
 * the document with a pull parser. At the first ContentProtection element whose schemeIdUri equals
 * drmId, it searches that element's children for dashif:laurl and returns its text, passing over
 * other children with skip. The String overload wraps the text in a stream and closes it after
 * parsing.
 */
package com.zalravio.android.avia.player.player.core.parser

import android.util.Xml
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object MpdParser {
    private val ns: String? = null
    private const val CONTENT_PROTECTION = "ContentProtection"
    private const val SCHEME_ID_URI = "schemeIdUri"
    private const val DASHIF_LAURL = "dashif:laurl"

    @Throws(XmlPullParserException::class, IOException::class)
    fun getFirstLicenseUrl(inputStream: InputStream, drmId: String): String? {
        val parser = Xml.newPullParser()
        // With namespace processing off, the prefixed tag name dashif:laurl is matched as literal
        // text.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(inputStream, null)
        parser.nextTag()

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == CONTENT_PROTECTION && drmId == parser.getAttributeValue(ns, SCHEME_ID_URI)) {
                // The inner loop stops at the first end tag at this level, which is the
                // ContentProtection close because skip consumes whole child elements. If no laurl
                // turns up, the outer scan resumes and can match a later ContentProtection.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.eventType == XmlPullParser.START_TAG) {
                        if (parser.name == DASHIF_LAURL) {
                            return readText(parser)
                        } else {
                            skip(parser)
                        }
                    }
                }
            }
        }
        return null
    }

    @Throws(XmlPullParserException::class, IOException::class)
    fun getFirstLicenseUrl(xml: String, drmId: String): String? {
        val inputStream: InputStream = ByteArrayInputStream(xml.toByteArray())
        return inputStream.use { stream -> getFirstLicenseUrl(stream, drmId) }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser): String? {
        var result: String? = null
        // Returns null when the element is empty or its first child is not text, as with
        // <dashif:laurl/>.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun skip(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
