/*
 * Downloads the XML at the given URL on a background thread and checks that it parses;
 * onPostExecute copies the result into the static isCCAvailable flag.
 */
package com.galsavio.cbsplayer.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class CheckXml extends AsyncTask<String, Void, Boolean> {

	/**
	 * False until a task completes; the last task to complete decides the value.
	 */
	public static boolean isCCAvailable = false;

	@Override
	protected Boolean doInBackground(String... CCConfigUrl) {

		// Starts true; any failure while connecting, reading or parsing makes it false.
		Boolean isCacheAvailable = true;
		DocumentBuilder builder;
		InputStream is = null;

		try {
			// Only the first argument is used; with no arguments the index error is caught below
			// and the result is false.
			URL ccConfigURL = new URL(CCConfigUrl[0]);
			URLConnection urlconnection = ccConfigURL.openConnection();
			is = urlconnection.getInputStream();

			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Keep external entities out of the parsed document where the parser supports it
			try {
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// feature not supported by this parser
			}
			builder = documentBuilderFactory.newDocumentBuilder();
			try {
				// The parsed document is discarded; only whether parsing succeeded matters.
				builder.parse(is);
			} catch (Exception e) {
				isCacheAvailable = false;
			}
			
		} catch (Exception e) {
			isCacheAvailable = false;
		} finally {
			// The stream is closed on every path, and a failure to close is ignored.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// we can ignore
			}
		}

		return isCacheAvailable;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		isCCAvailable = result;
	}

}
