package com.obrirel.apps.caldelin.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A collection an asset also belongs to (secondaryCollections.data[i]): its id, title and slug.
 */
public class SecondaryCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String slug;

    /** Null unless the object has id, title and slug. */
    public static SecondaryCollection fromJson(JSONObject jo) {
        if (jo == null) return null;
        try {
            SecondaryCollection sc = new SecondaryCollection();
            sc.id = jo.getString("id");
            sc.title = jo.getString("title");
            sc.slug = jo.getString("slug");
            return sc;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Entries that are not valid collections are skipped. */
    public static ArrayList<SecondaryCollection> fromJson(JSONArray ja) {
        ArrayList<SecondaryCollection> list = new ArrayList<>(ja.length());
        for (int i = 0; i < ja.length(); i++) {
            SecondaryCollection sc = fromJson(ja.optJSONObject(i));
            if (sc != null) list.add(sc);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }
}
