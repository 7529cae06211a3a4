/*
 * Downloads an XML configuration document from a URL and passes it to a SAX parser, with this
 * class acting as its own content handler. The handler copies module and parameter attributes into
 * one PostValue, which callers read back through getPostValue. Call get first: the handler
 * callbacks run synchronously inside it, so getPostValue reflects the parse once get returns.
 * startElement does the real work. A module element selects the current module by its first
 * attribute and stores that module's category and enabled flag, and later param elements are
 * routed by that module to the matching setters. The parse state and the result live in fields
 * shared by every get call on the instance.
 */
package com.caldelin.uvpplayer.util;

import com.galsavio.cbsplayer.util.PostValue;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helper class to retrieve and parse module parameters from a remote XML config.
 */
public class XMLHelper extends DefaultHandler {

    /**
     * Tag passed with every log line this class writes.
     */
    private static final String TAG = XMLHelper.class.getSimpleName();

    /**
     * True from a start tag until the first text chunk or end tag that follows it; gates whether
     * characters appends anything.
     */
    Boolean currTag = false;
    /**
     * Text gathered for the current element; reset to empty at each start tag.
     */
    String  currTagVal = "";

    /**
     * Receives every parsed value and is never replaced, so a second get call writes into the same
     * object and keeps any value the new document does not overwrite.
     */
    private PostValue post = new PostValue();

    /**
     * Name of the most recent recognised module element; it decides which group of setters a param
     * element goes to, and it stays set after the module's end tag because endElement does not
     * clear it.
     */
    String currentModule = "";

    /**
     * Returns the live field rather than a copy, so later get calls change what an earlier caller
     * holds.
     */
    public PostValue getPostValue() {
        return post;
    }

    /**
     * Blocks the calling thread for the download and the parse. Every failure is caught and logged
     * rather than thrown, including a malformed URL, a network error, an unsupported reader
     * feature or a parse error. Fields set before the failure keep their values.
     */
    public void get(final String url) {
        try {
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            final SAXParser sp = spf.newSAXParser();
            final XMLReader xr = sp.getXMLReader();

            // Do not resolve external entities from the downloaded document
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // setFeature throws if the reader does not recognise a feature, which ends get through
            // the catch block before any download starts.
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // Registers this object so the parser calls startElement, characters and endElement
            // during parse.
            xr.setContentHandler(this);

            // A malformed address throws MalformedURLException here and openStream throws on
            // connection failure; both land in the catch block below.
            final URL sourceUrl = new URL(url);
            final InputStream is = sourceUrl.openStream();
            try {
                final InputSource source = new InputSource(is);
                // Runs synchronously; every element fires the callbacks below before this returns.
                xr.parse(source);
            } finally {
                // Closes the stream whether parse succeeds or throws; any exception still reaches
                // the outer catch.
                is.close();
            }
        } catch (final Exception e) {
        	// The exception is logged and not rethrown, so get always returns normally.
        	CaldeLinLogs.e(TAG, " DEBUG XMLHelper get Exception: " + e.getMessage() );
        }
    }

	@Override
	public void characters(final char[] ch, final int start, final int length)
			throws SAXException {

		// SAX may deliver one element's text in several calls; only the first call after a start
		// tag is appended, since currTag is cleared right after.
		if (currTag) {
			currTagVal = currTagVal + new String(ch, start, length);
			currTag = false;
		}
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		// Keeps text that follows an end tag, such as whitespace between elements, from being
		// collected.
		currTag = false;

	}

	@Override
    public void startElement(
            final String uri,
            final String localName,
            final String qName,
            final Attributes attributes) throws SAXException {
        // Arms characters to record the text of this element.
        currTag = true;
        currTagVal = "";

        // Attributes are read by position, not by name: index 0 must hold the module name, 1 the
        // category and 2 the enabled flag. For example, Name="ComScoreTracking"
        // Category="Analytics" Enabled="true" sends "true" to the enabled setter and "Analytics"
        // to the category setter.
        if (localName.equalsIgnoreCase("module")) {
            // Matching ignores case. A module element with no attributes gets null from
            // getValue(0), so this call throws NullPointerException, which stops the parse and is
            // logged by get.
            if (attributes.getValue(0).equalsIgnoreCase("ComScoreTracking")) {
                currentModule = "ComScoreTracking";
                post.setComScoreTracking_enabled(attributes.getValue(2));
                post.setComScoreTracking_category(attributes.getValue(1));

            } else if (attributes.getValue(0).equalsIgnoreCase("AdobeHeartbeatTracking")) {
                currentModule = "AdobeHeartbeatTracking";
                post.setAdobe_enabled(attributes.getValue(2));
                post.setAdobe_category(attributes.getValue(1));

            } else if (attributes.getValue(0).equalsIgnoreCase("SiteCatalyst")) {
                currentModule = "SiteCatalyst";
                post.setSiteCatalyst_enabled(attributes.getValue(2));
                post.setSiteCatalyst_category(attributes.getValue(1));

            } else if (attributes.getValue(0).equalsIgnoreCase("CNetTracking")) {
                currentModule = "CNetTracking";
                post.setCNetTracking_category(attributes.getValue(1));
                post.setCNetTracking_enabled(attributes.getValue(2));

            } else if (attributes.getValue(0).equalsIgnoreCase("ClosedCaptions")) {
                currentModule = "ClosedCaptions";
                post.setClosedCaptions_enabled(attributes.getValue(2));
                post.setClosedCaptions_category(attributes.getValue(1));
            }
        }

        // <module Name="ComScoreTracking" Category="Analytics"
        // Enabled="true">
        if (currentModule.equalsIgnoreCase("ComScoreTracking")) {
            // A param element's index 0 holds the parameter name and index 1 its value. For
            // example, a param whose attributes are "c2" then "123" passes "123" to
            // setComScoreTracking_c2; names not listed are ignored.
            if (localName.equalsIgnoreCase("param")) {
                if (attributes.getValue(0).equalsIgnoreCase("host")) {
                    post.setComScoreTracking_host(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c1")) {
                    post.setComScoreTracking_c1(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c2")) {
                    post.setComScoreTracking_c2(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c3")) {
                    post.setComScoreTracking_c3(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c4")) {
                    post.setComScoreTracking_c4(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c5")) {
                    post.setComScoreTracking_c5(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c6")) {
                    post.setComScoreTracking_c6(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c7")) {
                    post.setComScoreTracking_c7(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c8")) {
                    post.setComScoreTracking_c8(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("c9")) {
                    post.setComScoreTracking_c9(attributes.getValue(1));
                }
            }
        } // End ComScore

        // Start SiteCatalyst
        if (currentModule.equalsIgnoreCase("SiteCatalyst")) {
            // Uses the same name-then-value layout as above; parameter names are compared ignoring
            // case, and unlisted names leave PostValue untouched.
            if (localName.equalsIgnoreCase("param")) {

                if (attributes.getValue(0).equalsIgnoreCase("account")) {
                    post.setSiteCatalyst_account(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("brand")) {
                    post.setSiteCatalyst_brand(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("edition")) {
                    post.setSiteCatalyst_edition(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("siteType")) {
                    post.setSiteCatalyst_siteType(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("siteCode")) {
                    post.setSiteCatalyst_siteCode(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("appCode")) {
                    post.setSiteCatalyst_appCode(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("partnerID")) {
                    post.setSiteCatalyst_partnerID(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("charSet")) {
                    post.setSiteCatalyst_charSet(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("currencyCode")) {
                    post.setSiteCatalyst_currencyCode(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("visitorNamespece")) {
                    post.setSiteCatalyst_visitorNamespace(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("trackingServer")) {
                    post.setSiteCatalyst_trackingServer(attributes.getValue(1));
                }
            }
        } // End SiteCatalyst

        // Start CNETTracking
        if (currentModule.equalsIgnoreCase("CNetTracking")) {
            // Three CNet parameters, read by position as name and value.
            if (localName.equalsIgnoreCase("param")) {
                if (attributes.getValue(0).equalsIgnoreCase("siteid")) {
                    post.setCNetTracking_siteid(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("adastid")) {
                    post.setCNetTracking_adastid(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("medastid")) {
                    post.setCNetTracking_medastid(attributes.getValue(1));
                }
            }
        }

        // Start AdobeHeartbeatTracking
        if (currentModule.equalsIgnoreCase("AdobeHeartbeatTracking")) {
            // Only these two parameters are recognised for this module; any other param under it
            // is ignored.
            if (localName.equalsIgnoreCase("param")) {
                if(attributes.getValue(0).equalsIgnoreCase("heartbeatTrackingServer")) {
                    post.setAdobeHBTrackingServer(attributes.getValue(1));
                } else if( attributes.getValue(0).equalsIgnoreCase("channelName")) {
                    post.setAdobeHBChannel(attributes.getValue(1));
                }
            }
        }

        // Start ClosedCaptions
        if (currentModule.equalsIgnoreCase("ClosedCaptions")) {
            // Most caption params take a name and a value. The display-style, display-width and
            // caption-style entries also read a third attribute as an alternate value.
            if (localName.equalsIgnoreCase("param")) {
                if (attributes.getValue(0).equalsIgnoreCase("fontSize")) {
                    post.setClosedCaptions_fontSize(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("fontColor")) {
                    post.setClosedCaptions_fontColor(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("fontFamily")) {
                    post.setClosedCaptions_fontFamily(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("textDecoration")) {
                    post.setClosedCaptions_textDecoration(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("fontWeight")) {
                    post.setClosedCaptions_fontWeight(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("textAlign")) {
                    post.setClosedCaptions_textAlign(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("loadByDefault")) {
                    post.setClosedCaptions_loadByDefault(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("showByDefault")) {
                    post.setClosedCaptions_showByDefault(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("backgroundColor")) {
                    post.setClosedCaptions_backgroundColor(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("backgroundOpacity")) {
                    post.setClosedCaptions_backgroundOpacity(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("BackgroundDisplayStyle")) {
                    // Attributes.getValue returns null for an index past the last attribute, so a
                    // param with only a name and a value stores null as the alternate.
                    post.setClosedCaptions_backgroundDisplayStyle(attributes.getValue(1));
                    post.setClosedCaptions_backgroundDisplayStyle_alt(attributes.getValue(2));
                } else if (attributes.getValue(0).equalsIgnoreCase("BackgroundDisplayWidth")) {
                    post.setClosedCaptions_backgroundDisplayWidth(attributes.getValue(1));
                    post.setClosedCaptions_backgroundDisplayWidth_alt(attributes.getValue(2));
                } else if (attributes.getValue(0).equalsIgnoreCase("xPosition")) {
                    post.setClosedCaptions_xPosition(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("yPosition")) {
                    post.setClosedCaptions_yPosition(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("margin")) {
                    post.setClosedCaptions_margin(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("padding")) {
                    post.setClosedCaptions_padding(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("allowInlineXMLStyleOverride")) {
                    post.setClosedCaptions_allowInlineXMLStyleOverride(attributes.getValue(1));
                } else if (attributes.getValue(0).equalsIgnoreCase("captionDisplayStyle")) {
                     // Uses the same three-attribute layout as BackgroundDisplayStyle above.
                     post.setClosedCaptions_captionDisplayStyle(attributes.getValue(1));
                     post.setClosedCaptions_captionDisplayStyle_alt(attributes.getValue(2));
                }
            }
        }
    }
}
