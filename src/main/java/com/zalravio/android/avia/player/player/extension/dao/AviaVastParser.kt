/*
 * Builds the AviaVastNode tree from VAST XML with a pull parser, using one reader per element.
 * Each reader is entered on its element's start tag and loops on next() until the matching end
 * tag. It ignores text between children and hands unknown children to skip, so it returns with the
 * parser on its own end tag. Missing numeric attributes become -1 and empty text becomes null.
 * Wrapper ads keep only their VASTAdTagURI, which is not followed here.
 */
package com.zalravio.android.avia.player.player.extension.dao

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Reads a VAST document into [AviaVastNode]. Elements it does not know are skipped.
 */
object AviaVastParser {

    @JvmStatic
    fun parse(xml: String): AviaVastNode {
        val parser = Xml.newPullParser()
        // Namespace processing is off, so prefixed names are matched as written and "vast:Ad"
        // would not match "Ad".
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        parser.nextTag()
        // Throws XmlPullParserException when the first element is not VAST, so other documents
        // fail here instead of giving an empty result.
        parser.require(XmlPullParser.START_TAG, null, "VAST")
        val version = parser.getAttributeValue(null, "version")
        val ads = ArrayList<AviaVastAd>()
        val errors = ArrayList<String>()
        // The loop ends on VAST's end tag. Ads and error URIs are kept in document order, and
        // empty Error elements are dropped.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "Ad" -> ads.add(readAd(parser))
                "Error" -> readText(parser)?.let { errors.add(it) }
                else -> skip(parser)
            }
        }
        return AviaVastNode(version, ads, errors)
    }

    private fun readAd(parser: XmlPullParser): AviaVastAd {
        val id = parser.getAttributeValue(null, "id")
        val sequence = parser.getAttributeValue(null, "sequence")?.toIntOrNull()
        var adSystem: String? = null
        var title: String? = null
        var isWrapper = false
        var wrapperUri: String? = null
        val impressions = ArrayList<AviaVastTracking>()
        val creatives = ArrayList<AviaVastCreative>()
        // An ad's id and sequence come from its attributes, and its content comes from InLine or
        // Wrapper; isWrapper reflects whichever of the two came last. Impressions are stored as
        // trackings with event "impression".
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "InLine", "Wrapper" -> {
                    isWrapper = parser.name == "Wrapper"
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.eventType != XmlPullParser.START_TAG) continue
                        when (parser.name) {
                            "AdSystem" -> adSystem = readText(parser)
                            "AdTitle" -> title = readText(parser)
                            "Impression" -> readText(parser)?.let { impressions.add(AviaVastTracking("impression", it)) }
                            "VASTAdTagURI" -> wrapperUri = readText(parser)
                            "Creatives" -> readCreatives(parser, creatives)
                            else -> skip(parser)
                        }
                    }
                }
                else -> skip(parser)
            }
        }
        return AviaVastAd(id, sequence, adSystem, title, isWrapper, wrapperUri, impressions, creatives)
    }

    /**
     * Children other than Creative are skipped whole, and creatives are appended to the caller's
     * list in document order.
     */
    private fun readCreatives(parser: XmlPullParser, creatives: MutableList<AviaVastCreative>) {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            if (parser.name != "Creative") {
                skip(parser)
                continue
            }
            val id = parser.getAttributeValue(null, "id")
            // Every child of one Creative gets its id, so a Creative holding both Linear and
            // CompanionAds adds two creatives with the same id.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "Linear" -> creatives.add(readLinear(parser, id))
                    "NonLinearAds" -> creatives.add(readNonLinear(parser, id))
                    "CompanionAds" -> creatives.add(readCompanionAds(parser, id))
                    else -> skip(parser)
                }
            }
        }
    }

    private fun readLinear(parser: XmlPullParser, id: String?): AviaVastCreative {
        // Stays -1 when Duration is missing or not in hh:mm:ss form.
        var duration = -1L
        var clickThrough: String? = null
        val media = ArrayList<AviaVastMedia>()
        val trackings = ArrayList<AviaVastTracking>()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "Duration" -> duration = parseDuration(readText(parser))
                "MediaFiles" -> while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.eventType != XmlPullParser.START_TAG) continue
                    if (parser.name == "MediaFile") {
                        // Attributes are read before readText because readText moves the parser
                        // off the start tag, and attributes are only available there; a missing or
                        // non-numeric size or bitrate gives -1.
                        val type = parser.getAttributeValue(null, "type")
                        val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: -1
                        val height = parser.getAttributeValue(null, "height")?.toIntOrNull() ?: -1
                        val bitrate = parser.getAttributeValue(null, "bitrate")?.toIntOrNull() ?: -1
                        val delivery = parser.getAttributeValue(null, "delivery")
                        val apiFramework = parser.getAttributeValue(null, "apiFramework")
                        media.add(AviaVastMedia(readText(parser), type, width, height, bitrate, delivery, apiFramework))
                    } else {
                        skip(parser)
                    }
                }
                "TrackingEvents" -> readTrackings(parser, trackings)
                "VideoClicks" -> while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.eventType != XmlPullParser.START_TAG) continue
                    if (parser.name == "ClickThrough") clickThrough = readText(parser) else skip(parser)
                }
                else -> skip(parser)
            }
        }
        return AviaVastCreative(id, AviaVastCreative.CreativeTypeEnum.LINEAR, duration, clickThrough, media, null, trackings)
    }

    private fun readNonLinear(parser: XmlPullParser, id: String?): AviaVastCreative {
        val media = ArrayList<AviaVastMedia>()
        val trackings = ArrayList<AviaVastTracking>()
        var clickThrough: String? = null
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "NonLinear" -> {
                    // Size and framework belong to the NonLinear element and are copied to each of
                    // its StaticResources, which get bitrate -1 and no delivery. With several
                    // NonLinear elements, the last click-through wins.
                    val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: -1
                    val height = parser.getAttributeValue(null, "height")?.toIntOrNull() ?: -1
                    val apiFramework = parser.getAttributeValue(null, "apiFramework")
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.eventType != XmlPullParser.START_TAG) continue
                        when (parser.name) {
                            "StaticResource" -> {
                                val type = parser.getAttributeValue(null, "creativeType")
                                media.add(AviaVastMedia(readText(parser), type, width, height, -1, null, apiFramework))
                            }
                            "NonLinearClickThrough" -> clickThrough = readText(parser)
                            else -> skip(parser)
                        }
                    }
                }
                "TrackingEvents" -> readTrackings(parser, trackings)
                else -> skip(parser)
            }
        }
        return AviaVastCreative(id, AviaVastCreative.CreativeTypeEnum.NON_LINEAR, -1, clickThrough, media, null, trackings)
    }

    private fun readCompanionAds(parser: XmlPullParser, id: String?): AviaVastCreative {
        val companions = ArrayList<AviaVastCompanion>()
        // All companions of one CompanionAds go into a single COMPANION creative; trackings stay
        // on each companion, so the creative's own list, duration and click-through are empty.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            if (parser.name != "Companion") {
                skip(parser)
                continue
            }
            val companionId = parser.getAttributeValue(null, "id")
            val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: -1
            val height = parser.getAttributeValue(null, "height")?.toIntOrNull() ?: -1
            val apiFramework = parser.getAttributeValue(null, "apiFramework")
            var clickThrough: String? = null
            val resources = ArrayList<AviaVastCompanionResource>()
            val trackings = ArrayList<AviaVastTracking>()
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "StaticResource" -> {
                        val type = parser.getAttributeValue(null, "creativeType")
                        resources.add(AviaVastCompanionResource(AviaVastCompanionResource.CompanionResourceTypeEnum.STATIC, type, readText(parser)))
                    }
                    "IFrameResource" -> resources.add(AviaVastCompanionResource(AviaVastCompanionResource.CompanionResourceTypeEnum.IFRAME, null, readText(parser)))
                    "HTMLResource" -> resources.add(AviaVastCompanionResource(AviaVastCompanionResource.CompanionResourceTypeEnum.HTML, null, readText(parser)))
                    "CompanionClickThrough" -> clickThrough = readText(parser)
                    "TrackingEvents" -> readTrackings(parser, trackings)
                    else -> skip(parser)
                }
            }
            companions.add(AviaVastCompanion(companionId, width, height, apiFramework, clickThrough, resources, trackings))
        }
        return AviaVastCreative(id, AviaVastCreative.CreativeTypeEnum.COMPANION, -1, null, null, companions, emptyList())
    }

    private fun readTrackings(parser: XmlPullParser, trackings: MutableList<AviaVastTracking>) {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            if (parser.name == "Tracking") {
                // A Tracking without an event attribute gets "" as its event, and one with no URI
                // text is dropped.
                val event = parser.getAttributeValue(null, "event") ?: ""
                readText(parser)?.let { trackings.add(AviaVastTracking(event, it)) }
            } else {
                skip(parser)
            }
        }
    }

    /**
     * "00:00:15.500" gives 15500 ms; anything else gives -1.
     */
    private fun parseDuration(value: String?): Long {
        // Needs exactly three parts: "01:02:03.25" gives (3600 + 120) * 1000 + 3250 = 3723250,
        // while "02:03" or a non-numeric part gives -1. Fractions below a millisecond are cut off,
        // not rounded.
        val parts = value?.trim()?.split(":") ?: return -1
        if (parts.size != 3) return -1
        val hours = parts[0].toLongOrNull() ?: return -1
        val minutes = parts[1].toLongOrNull() ?: return -1
        val seconds = parts[2].toDoubleOrNull() ?: return -1
        return (hours * 3600 + minutes * 60) * 1000 + (seconds * 1000).toLong()
    }

    private fun readText(parser: XmlPullParser): String? {
        val builder = StringBuilder()
        // Text and CDATA pieces are joined in order and nested elements are skipped. The result is
        // trimmed, so line breaks around a URI are dropped; empty text gives null, which callers
        // use to leave out the entry.
        while (parser.next() != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.TEXT, XmlPullParser.CDSECT -> builder.append(parser.text)
                XmlPullParser.START_TAG -> skip(parser)
            }
        }
        val text = builder.toString().trim()
        return text.ifEmpty { null }
    }

    private fun skip(parser: XmlPullParser) {
        // Depth starts at 1 for the current start tag and the loop stops on its matching end tag:
        // for <A><B><C/></B></A>, entered on <A>, depth goes 2, 3, 2, 1, 0 and stops on </A>,
        // which the caller's loop then passes.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
