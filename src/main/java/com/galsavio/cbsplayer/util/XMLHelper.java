/*
 * Downloads an XML document from a URL and parses it with a SAX parser, using this handler's
 * callbacks to copy configuration values into one PostValue object. get drives the parse, and
 * startElement does all the extraction. A module element's attributes are read by position (name,
 * then category, then enabled), and each later param element is mapped by its first attribute onto
 * a setter for whichever module was seen last. currentModule is the state shared between callbacks
 * that ties each param to its module. Callers read the result with getPostValue after get returns.
 */
package com.galsavio.cbsplayer.util;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHelper extends DefaultHandler {
	
	

	/**
	 * Set by startElement and cleared by characters and endElement, so text is appended only for
	 * the first text chunk delivered after a start tag.
	 */
	Boolean currTag = false;
	/**
	 * Text of the current element; reset to empty on each start tag and extended only while
	 * currTag is set.
	 */
	String currTagVal = "";
	/**
	 * Single result object that every parse writes into; it is never replaced, so repeated get
	 * calls overwrite or add to values left by earlier parses.
	 */
	private PostValue post = new PostValue();
	/**
	 * Name of the last recognized module element. Only a recognized module changes it, and
	 * endElement never clears it. So param elements after an unrecognized module still go to the
	 * previous one, and params before any module are ignored.
	 */
	String currentModule = "";
	
	
	/**
	 * Returns the same instance that parsing fills, so it holds complete values only after get has
	 * returned; after a failed parse it holds whatever was set before the failure.
	 */
	public PostValue getPostValue()
	{
		return post;
	}
	
	/**
	 * Blocks while the document is downloaded and parsed, since the stream is opened and read on
	 * the calling thread. Every exception, including ones thrown from the callbacks below, ends
	 * the parse and is only logged, so the caller gets no failure signal.
	 */
	public void get(String url)
	{
		try{    
		
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();	
			// do not resolve external entities of the downloaded document
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			// Registering this object routes startElement, characters and endElement into the
			// fields above. Parsing still goes ahead if the parser rejected either feature,
			// because that exception is swallowed.
			xr.setContentHandler(this);
	
			InputStream istream = new URL(url).openStream();
	
			// The finally block closes the network stream whether parse succeeds or throws; a
			// thrown exception still reaches the outer catch afterwards.
			try {
				xr.parse(new InputSource(istream));
			} finally {
				istream.close();
			}
		}
		catch(Exception e){Log.e("DEBUG", "XMLHelper get Exception: " + e.getMessage());}
	}
	
	/**
	 * Appends only when a start tag was just seen, then clears the flag, so an element whose text
	 * arrives in several chunks keeps only the first chunk.
	 */
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException{
		if(currTag)
		{
			currTagVal = currTagVal + new String(ch, start, length);
			currTag = false;
		}
	}//characters
	
	/**
	 * Clearing the flag here keeps text that follows a closing tag, such as whitespace between
	 * elements, out of currTagVal.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException{
		currTag = false;
	}//end Element
	
	@Override
	public void startElement(String uri, String localName,
							 String qName, Attributes attributes) throws SAXException{
		currTag = true;
		currTagVal = "";
		
		
		
		// Attributes are read by index, not by name: index 0 selects the module, 1 goes to the
		// category setter and 2 to the enabled setter, so the XML must list them in that order. A
		// module with no attributes makes getValue(0) null, and the equalsIgnoreCase call on it
		// throws, which aborts the whole parse.
		if(localName.equalsIgnoreCase("module"))
		{
			if(attributes.getValue(0).equalsIgnoreCase("NielsenTracking"))
			{
				currentModule = "NielsenTracking";
				post.setNielsenTracking_category(attributes.getValue(1));
				post.setNielsenTracking_enabled(attributes.getValue(2));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("ComScoreTracking"))
			{
				currentModule = "ComScoreTracking";
				post.setComScoreTracking_enabled(attributes.getValue(2));
				post.setComScoreTracking_category(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("SiteCatalyst"))
			{
				currentModule = "SiteCatalyst";
				post.setSiteCatalyst_enabled(attributes.getValue(2));
				post.setSiteCatalyst_category(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("CNetTracking"))
			{
				currentModule = "CNetTracking";
				post.setCNetTracking_category(attributes.getValue(1));
				post.setCNetTracking_enabled(attributes.getValue(2));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("ClosedCaptions"))
			{
				currentModule = "ClosedCaptions";
				post.setClosedCaptions_enabled(attributes.getValue(2));
				post.setClosedCaptions_category(attributes.getValue(1));
			}
		}
	
		
		// Each param is matched against the module recorded by the last module element. Its
		// attribute 0 is the parameter name, compared case-insensitively, and attribute 1 is its
		// value. Names not listed in a block are skipped.
		if(currentModule.equalsIgnoreCase("NielsenTracking") && localName.equalsIgnoreCase("param"))
		{
		
			if(attributes.getValue(0).equalsIgnoreCase("host"))
				{
					post.setNielsenTracking_host(attributes.getValue(1));
					
				}
				else if(attributes.getValue(0).equalsIgnoreCase("scCI"))
				{
					post.setNielsenTracking_scCI(attributes.getValue(1));
					
				}
				else if(attributes.getValue(0).equalsIgnoreCase("scC6"))
				{
					post.setNielsenTracking_scC6(attributes.getValue(1));
				}
			
		}
		// equalsIgnoreCase compares whole strings, so a key such as c10 matches none of c1 to c9
		// and is skipped.
		if(currentModule.equalsIgnoreCase("ComScoreTracking") && localName.equalsIgnoreCase("param"))
		{
		
			if(attributes.getValue(0).equalsIgnoreCase("host"))
				{
					post.setComScoreTracking_host(attributes.getValue(1));
					
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c1"))
				{
					post.setComScoreTracking_c1(attributes.getValue(1));
					
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c2"))
				{
					post.setComScoreTracking_c2(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c3"))
				{
					post.setComScoreTracking_c3(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c4"))
				{
					post.setComScoreTracking_c4(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c5"))
				{
					post.setComScoreTracking_c5(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c6"))
				{
					post.setComScoreTracking_c6(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c7"))
				{
					post.setComScoreTracking_c7(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c8"))
				{
					post.setComScoreTracking_c8(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("c9"))
				{
					post.setComScoreTracking_c9(attributes.getValue(1));
				}
				
			
		}
		if(currentModule.equalsIgnoreCase("SiteCatalyst") && localName.equalsIgnoreCase("param"))
		{
		
			if(attributes.getValue(0).equalsIgnoreCase("account"))
				{
					post.setSiteCatalyst_account(attributes.getValue(1));
					
				}
				else if(attributes.getValue(0).equalsIgnoreCase("brand"))
				{
					post.setSiteCatalyst_brand(attributes.getValue(1));
					
				}
				else if(attributes.getValue(0).equalsIgnoreCase("edition"))
				{
					post.setSiteCatalyst_edition(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("siteType"))
				{
					post.setSiteCatalyst_siteType(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("siteCode"))
				{
					post.setSiteCatalyst_siteCode(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("appCode"))
				{
					post.setSiteCatalyst_appCode(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("partnerID"))
				{
					post.setSiteCatalyst_partnerID(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("charSet"))
				{
					post.setSiteCatalyst_charSet(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("currencyCode"))
				{
					post.setSiteCatalyst_currencyCode(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("visitorNamespece"))
				{
					post.setSiteCatalyst_visitorNamespace(attributes.getValue(1));
				}
				else if(attributes.getValue(0).equalsIgnoreCase("trackingServer"))
				{
					post.setSiteCatalyst_trackingServer(attributes.getValue(1));
				}
				
			
		}
		
		if(currentModule.equalsIgnoreCase("CNetTracking") && localName.equalsIgnoreCase("param"))
		{
			if(attributes.getValue(0).equalsIgnoreCase("siteid"))
			{
				post.setCNetTracking_siteid(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("adastid"))
			{
				post.setCNetTracking_adastid(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("medastid"))
			{
				post.setCNetTracking_medastid(attributes.getValue(1));
			}
			
		}
		
		
		if(currentModule.equalsIgnoreCase("ClosedCaptions") && localName.equalsIgnoreCase("param"))
		{
			// For example, a param with attributes fontSize and 12, seen while currentModule is
			// ClosedCaptions, ends in setClosedCaptions_fontSize("12").
			if(attributes.getValue(0).equalsIgnoreCase("fontSize"))
			{
				post.setClosedCaptions_fontSize(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("fontColor"))
			{
				post.setClosedCaptions_fontColor(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("fontFamily"))
			{
				post.setClosedCaptions_fontFamily(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("textDecoration"))
			{
				post.setClosedCaptions_textDecoration(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("fontWeight"))
			{
				post.setClosedCaptions_fontWeight(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("textAlign"))
			{
				post.setClosedCaptions_textAlign(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("loadByDefault"))
			{
				post.setClosedCaptions_loadByDefault(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("showByDefault"))
			{
				post.setClosedCaptions_showByDefault(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("backgroundColor"))
			{
				post.setClosedCaptions_backgroundColor(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("backgroundOpacity"))
			{
				post.setClosedCaptions_backgroundOpacity(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("BackgroundDisplayStyle"))
			{
				// This branch and the two other display-style or width branches also read
				// attribute index 2 into a separate _alt setter; a param with only two attributes
				// passes null there.
				post.setClosedCaptions_backgroundDisplayStyle(attributes.getValue(1));
				post.setClosedCaptions_backgroundDisplayStyle_alt(attributes.getValue(2));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("BackgroundDisplayWidth"))
			{
				post.setClosedCaptions_backgroundDisplayWidth(attributes.getValue(1));
				post.setClosedCaptions_backgroundDisplayWidth_alt(attributes.getValue(2));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("xPosition"))
			{
				post.setClosedCaptions_xPosition(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("yPosition"))
			{
				post.setClosedCaptions_yPosition(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("margin"))
			{
				post.setClosedCaptions_margin(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("padding"))
			{
				post.setClosedCaptions_padding(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("allowInlineXMLStyleOverride"))
			{
				post.setClosedCaptions_allowInlineXMLStyleOverride(attributes.getValue(1));
			}
			else if(attributes.getValue(0).equalsIgnoreCase("captionDisplayStyle"))
			{
				post.setClosedCaptions_captionDisplayStyle(attributes.getValue(1));
				post.setClosedCaptions_captionDisplayStyle_alt(attributes.getValue(2));
			}
		}
	
	}//start Element
	
	
	
}
