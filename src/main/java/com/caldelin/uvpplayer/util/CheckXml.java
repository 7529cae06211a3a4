/*
 * An AsyncTask that downloads the document at the URL passed as its first argument and checks only
 * that it parses as XML. The result is copied into the static isCCAvailable on the main thread.
 * Any exception while opening, reading or parsing gives false. The flag is false until a task
 * completes, and afterwards holds the result of whichever task finished last.
 */
package com.caldelin.uvpplayer.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class CheckXml extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "CheckXml";
    /**
     * Shared by all instances and overwritten by each completed task.
     */
    public static boolean isCCAvailable = false;

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is read here before the try block, so execute must be given at least one
        // argument.
        CaldeLinLogs.d(TAG, "CheckXml doInBackground, url=" + params[0]);
        // Starts true, and only a caught exception sets it to false.
        boolean isValid = true;
        InputStream inputStream = null;
        try {
            URL url = new URL(params[0]);
            URLConnection urlConnection = url.openConnection();
            inputStream = urlConnection.getInputStream();
            //parse XML
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // don't expand entity references from the remote document
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The parsed document is discarded, because only whether parsing succeeds matters.
            builder.parse(inputStream);
        } catch (Exception e) {
            // Covers a malformed URL, connection or read errors, and XML that fails to parse.
            isValid = false;
            CaldeLinLogs.e("CheckXml parse xml Error: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    // A failure to close is only logged and does not change the result.
                    inputStream.close();
                } catch (IOException e) {
                    CaldeLinLogs.e("ERROR", "CheckXml closing xml Error: " + e.toString(), e);
                }
            }
        }
        CaldeLinLogs.d("CheckXml get isValid=" + isValid);
        return isValid;
    }

    @Override
    protected void onPostExecute(Boolean isCCAvailable) {
        CaldeLinLogs.d("CheckXml onPostExecute isCCAvailableFlag=" + isCCAvailable);
        // The parameter shadows the static field, hence the class-qualified name.
        CheckXml.isCCAvailable = isCCAvailable;
    }
}
