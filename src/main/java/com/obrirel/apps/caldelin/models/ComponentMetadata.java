/*
 * Turns one component's metadata JSON into a Serializable object that says how the component is
 * laid out and where its content and view-more links come from. fromJson is the entry point: it
 * reads each key only when present, so an absent key leaves its field null or at its default. It
 * then validates the branding colour and chooses the effective view type. The view-more, view-all
 * and load-more fields have no setters and are filled only by fromJson. The other fields can also
 * be changed afterwards through their setters.
 */
package com.obrirel.apps.caldelin.models;

import android.graphics.Color;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentMetadata implements Serializable {

    private static final long serialVersionUID = 1608147195075424381L;
    
    /**
     * fromJson sets this to an empty string, not null, when componentTitle is absent.
     */
    private String title;
    private String slug;
    private String endPoint;
    /**
     * Holds the view type from parsedViewType when that is non-empty, and otherwise the same value
     * as fullViewType, the raw top-level viewType.
     */
    private String viewType;
    private String fullViewType;
    /**
     * fromJson sets this to -1 when parsedViewType exists without a limit. When parsedViewType is
     * absent altogether it keeps the int default 0, so both 0 and -1 can mean that no limit came
     * from the JSON.
     */
    private int limit;
    /**
     * Null unless parsedViewType.flags is a non-empty array. Because it is a HashSet, duplicates
     * collapse: ["a","a"] gives a set of size 1.
     */
    private Set<String> flags;

    private String brandingTopic;
    private String brandingImage;
    
    private String brandingShowName;
    /**
     * When fromJson sets this, it is either empty or a string that Color.parseColor accepted,
     * because rejected values are replaced by null.
     */
    private String brandingShowColor;


    /**
     * These four fields have no setters and are assigned only inside fromJson.
     */
    private String viewMoreText;
    private String viewAllApiEndpoint;
    private String loadMoreApiEndpoint;
    private String viewAllUrl;



    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getFullViewType() { return fullViewType; }

    public void setFullViewType(String value) { fullViewType = value; }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
    
    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }


    public Set<String> getFlags() { return flags; }

    public void setFlags(Set<String> value) { flags = value; }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getViewMoreText() {
        return viewMoreText;
    }

    public String getViewAllApiEndpoint() {
        return viewAllApiEndpoint;
    }

    public String getLoadMoreApiEndpoint() { return loadMoreApiEndpoint; }

    public String getViewAllUrl() {
        return viewAllUrl;
    }

    public String getBrandingTopic() {
        return brandingTopic;
    }

    public void setBrandingTopic(final String brandingTopic) {
        this.brandingTopic = brandingTopic;
    }

    public String getBrandingImage() { return brandingImage; }

    public void setBrandingImage(final String value) { brandingImage = value; }

    public String getBrandingShowName() {
        return brandingShowName;
    }

    public void setBrandingShowName(String brandingShowName) {
        this.brandingShowName = brandingShowName;
    }

    public String getBrandingShowColor() {
        return brandingShowColor;
    }

    public void setBrandingShowColor(String brandingShowColor) {
        this.brandingShowColor = brandingShowColor;
    }



    /**
     * Any JSONException, such as a present key holding a value of the wrong type, throws away the
     * partly filled object. The method then logs the error and returns null, so callers must
     * null-check the result.
     */
    public static ComponentMetadata fromJson(JSONObject joMetatada) {
        ComponentMetadata metatada = new ComponentMetadata();
        try {
            if (joMetatada.has("viewType"))
              metatada.fullViewType = joMetatada.getString("viewType");
            if (joMetatada.has("componentTitle"))
                metatada.title = joMetatada.getString("componentTitle");
            else
                metatada.title = "";
            if (joMetatada.has("componentSlug"))
                metatada.slug = joMetatada.getString("componentSlug");
            if (joMetatada.has("apiEndpoint"))
                metatada.endPoint = joMetatada.getString("apiEndpoint");

            // viewType, limit and flags come only from this nested object. Without it, limit stays
            // 0 instead of the -1 used when a parsed block lacks a limit.
            if (joMetatada.has("parsedViewType")) {
                JSONObject joViewTypePrs = joMetatada.getJSONObject("parsedViewType");
                if (joViewTypePrs != null) {
                    if (joViewTypePrs.has("viewType"))
                        metatada.viewType = joViewTypePrs.getString("viewType");
                    if (joViewTypePrs.has("limit"))
                        metatada.limit = joViewTypePrs.getInt("limit");
                    else
                        metatada.limit = -1;

                    if (joViewTypePrs.has("flags")) {
                        JSONArray jaFlags = joViewTypePrs.getJSONArray("flags");
                        // An empty flags array leaves flags null rather than an empty set.
                        if ((jaFlags != null) && (jaFlags.length() > 0)) {
                            metatada.flags = new HashSet<>(jaFlags.length());
                            for (int i = 0; i < jaFlags.length(); i++) {
                                metatada.flags.add(jaFlags.getString(i));
                            }
                        }
                    }
                }
            }

            if (joMetatada.has("brandingTopic"))
                metatada.brandingTopic = joMetatada.getString("brandingTopic");
            if (joMetatada.has("brandingImage"))
                metatada.brandingImage = joMetatada.getString("brandingImage");


            if (joMetatada.has("branding")) {
                final JSONObject joBranding = joMetatada.getJSONObject("branding");
                if (joBranding.has("showName"))
                    metatada.brandingShowName = joBranding.getString("showName");
                if (joBranding.has("showColor")) {
                    String tmpColorString = joBranding.getString("showColor");

                    // Need to verify that this string is valid color.
                    if ((tmpColorString != null) && (!tmpColorString.isEmpty())) {
                        try {
                            Color.parseColor(tmpColorString);
                        } catch (IllegalArgumentException e) {
                            CaldeLinLogs.d("ComponentMetadata", "  -- invalid showColor: " + tmpColorString);
                            tmpColorString = null;
                        }
                    }

                    metatada.brandingShowColor = tmpColorString;
                }
            }

            // Fall back to the full view type when no parsed view type is present.
            if ((metatada.viewType != null) && !metatada.viewType.isEmpty()) {

            } else {
                // This must run after parsedViewType has been read, so a non-empty parsed value
                // wins. For example, with no parsedViewType and a top-level viewType of "grid",
                // both viewType and fullViewType end up as "grid".
                metatada.viewType = metatada.fullViewType;
            }

            if (joMetatada.has("viewMoreText"))
                metatada.viewMoreText = joMetatada.getString("viewMoreText");
            if (joMetatada.has("viewAllApiEndpoint"))
                metatada.viewAllApiEndpoint = joMetatada.getString("viewAllApiEndpoint");
            if (joMetatada.has("loadMoreApiEndpoint"))
                metatada.loadMoreApiEndpoint = joMetatada.getString("loadMoreApiEndpoint");
            // Parsing reached the end without a JSONException, so the fully populated object is
            // returned.
            if (joMetatada.has("viewAllUrl"))
                metatada.viewAllUrl = joMetatada.getString("viewAllUrl");
            return metatada;

        } catch (JSONException jsonExc) {
            CaldeLinLogs.e("JSON parsing error on component metadata: " + jsonExc.getMessage(), jsonExc);
        }
        return null;
    }

}
