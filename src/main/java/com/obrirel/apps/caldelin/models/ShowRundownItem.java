/*
 * Represents one row of a show rundown list as a serializable bean, plus a marker row flagged as
 * the big title. The single-object fromJson reads id, slug, title, label and type from a JSON
 * item. The array form runs it on each element and puts one empty big-title marker ahead of the
 * first row when that row parses.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRundownItem implements Serializable {
    private static final String TAG = "ShowRundownItem";
    private static final long serialVersionUID = 8992318574974087790L;

    private String id;
    private String slug;
    private String title;
    private String label;
    private String contentType;
    /**
     * True only on marker rows made by the boolean constructor; parsed rows are always false.
     */
    private boolean isBigTitle;

    public ShowRundownItem () {
        id = null;
        slug = null;
        title = null;
        label = null;
        contentType = null;
    }


    public ShowRundownItem (String id, String slug, String title, String label, String contentType, boolean isBigTitle) {
        this.id = id;
        this.slug = slug;
        this.title = title;
        this.label = label;
        this.contentType = contentType;
        this.isBigTitle = isBigTitle;
    }


    public ShowRundownItem (boolean isBig) {
        this.id = null;
        this.slug = null;
        this.title = null;
        this.label = null;
        this.contentType = null;
        this.isBigTitle = isBig;
    }


    /**
     * id, typeName and either promoTitle or title are required. If one is missing, the read throws
     * and null is returned, just as for a null object or one without slug.
     */
    public static ShowRundownItem fromJson(JSONObject joRundownData){

        if (joRundownData == null || !joRundownData.has("slug")) {
            return null;
        }

        ShowRundownItem rundown = new ShowRundownItem();
        try {
            //Set rundown data items
            rundown.id = joRundownData.getString("id");
            rundown.slug = joRundownData.getString("slug");

            String metaLabel = "";
            // metaData is used only when it is a JSON object holding label; otherwise the label
            // stays empty.
            if (joRundownData.has("metaData") &&
                joRundownData.get("metaData") instanceof JSONObject &&
                joRundownData.getJSONObject("metaData").has("label")) {

                JSONObject metaObj = joRundownData.getJSONObject("metaData");
                metaLabel = metaObj.getString("label");
            }
            // Removes every "AM" and "PM" wherever they occur, so "7:30 AM" becomes "7:30 " with
            // its trailing space kept.
            rundown.label = metaLabel.replace("AM", "").replace("PM", "");


            // promoTitle takes priority over title whenever the key exists, even if its value is
            // empty.
            if (joRundownData.has("promoTitle")) {
                rundown.title = joRundownData.getString("promoTitle");
            } else {
                rundown.title = joRundownData.getString("title");
            }
            rundown.contentType = joRundownData.getString("typeName");

            rundown.isBigTitle = false;

        }catch (JSONException e){
            CaldeLinLogs.e("DEBUG", "Rundown data parsing error: ", e);
            return null;
        }

        return rundown;
    }

    /**
     * Elements that are not JSON objects, or that fromJson rejects, are logged and skipped.
     * Example: three valid items give four entries, with the marker at index 0 and the items after
     * it in order.
     */
    public static ArrayList<ShowRundownItem> fromJson(JSONArray joRundownList){
        // insert a 'big title' item first
        ArrayList<ShowRundownItem> rundownList = new ArrayList<>(joRundownList.length() + 1);

        JSONObject jsonObject;
        for (int i = 0; i < joRundownList.length(); i++) {
            try {
                jsonObject = joRundownList.getJSONObject(i);
            }catch (JSONException e){
                CaldeLinLogs.e("DEBUG", "Getting rundown data on No." + i + " error", e);
                continue;
            }

            ShowRundownItem rundown = ShowRundownItem.fromJson(jsonObject);
            if (rundown != null) {

                // The marker is added only when element 0 itself parses. If element 0 fails, no
                // marker is added at all.
                if( i == 0) {                          // add the 'big title' item
                    ShowRundownItem bigItem = new ShowRundownItem(true);    // isBig title
                    rundownList.add(bigItem);
                }

                rundown.setBigTitle(false);            // not big title item
                rundownList.add(rundown);
            } else {
                CaldeLinLogs.d(TAG, "Can't get No." + i + " rundown");
            }
        }

        return rundownList;
    }


    public String getId() {
        return this.id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getSlug() { return this.slug; }

    public void setSlug(String slg){
        this.slug = slg;
    }

    public String getTitle(){
        return this.title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getLabel(){
        return this.label;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public String getContentType(){
        return this.contentType;
    }

    public void setContentType(String type){
        this.contentType = type;
    }

    public boolean isBigTitle() {
        return this.isBigTitle;
    }

    public void setBigTitle(boolean isBig){
        this.isBigTitle = isBig;
    }
}
