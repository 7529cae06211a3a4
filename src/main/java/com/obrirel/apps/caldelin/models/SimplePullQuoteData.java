/*
 * Builds a pull-quote asset from JSON. It first parses the shared Asset fields, then attaches
 * optional quote metadata parsed by SimplePullQuoteMetadata, so callers receive either a fully
 * built object or null.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimplePullQuoteData extends Asset implements Serializable {

    private static final long serialVersionUID = 1171553466842776790L;

    /**
     * Stays null when the JSON has no "metaData" key.
     */
    private SimplePullQuoteMetadata metadata = null;

    private SimplePullQuoteData(){

    }

    private SimplePullQuoteData(Asset asset){
        super(asset);
    }

    public static SimplePullQuoteData fromJson(JSONObject joPullQuote){
        Asset asset = Asset.fromJson(joPullQuote);
        if (asset != null ){
            SimplePullQuoteData pullQuoteData = new SimplePullQuoteData(asset);
            try {
                // SimplePullQuoteMetadata.fromJson catches its own errors, so the catch below
                // fires only when "metaData" exists but is not a JSON object.
                if (joPullQuote.has("metaData")) {
                    pullQuoteData.metadata = SimplePullQuoteMetadata.fromJson(joPullQuote.getJSONObject("metaData"));
                }

            } catch (JSONException e) {
                CaldeLinLogs.e("JSON parsing error on article: " + e.getMessage(), e);
                return null;
            }
            return pullQuoteData;
        }else{
            return null;
        }
    }

    public SimplePullQuoteMetadata getMetadata() {
        return metadata;
    }
}
