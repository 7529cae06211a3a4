package com.obrirel.apps.caldelin.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A link of a deep story shown under a news item: the linked asset's title, slug and content
 * type.
 */
public class DeepStoryLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String slug;
    private String contentType;

    public static DeepStoryLink fromJson(JSONObject jo) {
        DeepStoryLink link = new DeepStoryLink();
        link.title = jo.optString("title", jo.optString("headline", ""));
        link.slug = jo.optString("slug", "");
        link.contentType = jo.optString("typeName", jo.optString("type", ""));
        return link;
    }

    public String getTitle() { return title; }

    public String getSlug() { return slug; }

    public String getContentType() { return contentType; }
}
