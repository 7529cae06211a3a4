/*
 * Holds the body text and author of a pull quote, read once from JSON and afterwards exposed
 * read-only through getters.
 */
package com.obrirel.apps.caldelin.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SimplePullQuoteMetadata implements Serializable {
    private static final long serialVersionUID = -4574163020001197605L;

    private String mBody;
    private String mAuthor;

    private SimplePullQuoteMetadata(String body, String author){
        mBody = body;
        mAuthor = author;
    }

    /**
     * Never returns null. Absent keys leave their field null, and a JSONException is printed and
     * swallowed while keeping whatever was read before it, so a failure on "author" still yields
     * the body.
     */
    public static SimplePullQuoteMetadata fromJson(JSONObject joPullQuoteMetadata){
        String author = null, body = null;
        try {
            body = (joPullQuoteMetadata.has("body"))? joPullQuoteMetadata.getString("body"):null;
            if (joPullQuoteMetadata.has("author")) {
                author = joPullQuoteMetadata.getString("author");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new SimplePullQuoteMetadata(body, author);
    }

    public String getBody() {
        return mBody;
    }

    public String getAuthor() {
        return mAuthor;
    }
}
