/*
 * Fetches the sub-show entries of one show door menu and copies what the response holds back into
 * that menu. queryShowDoorSubMenus sends the menu's API endpoint through CaldeLinRestClient and
 * returns without a result. Its response handler walks response.data[0].metaData.subShows, turns
 * each entry into an instance with fromJson, and hands the list to the menu. It then reads
 * response.metaData for a show colour and an apiType flag. Each instance is a serializable holder
 * of a name, slug, sub-slug, endpoint and current flag, filled only by fromJson and read through
 * getters.
 */
package com.obrirel.apps.caldelin.models;

import android.graphics.Color;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinRestClient;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShowDoorSubMenu implements Serializable {
    private static final String TAG = "ShowDoorSubMenu";

    private static final long serialVersionUID = 4991773494023666691L;
    private String mName;
    private String mSlug;
    private String mSubSlug;
    private String mApiEndpoint;
    /**
     * Not set by the constructor, so it is false until fromJson reads an "isCurrent" key.
     */
    private boolean mIsCurrent;

    public ShowDoorSubMenu() {
        mName = null;
        mSlug = null;
        mSubSlug = null;
        mApiEndpoint = null;
    }

    /**
     * showDoor must be non-null, because its endpoint is read before the request is made. It is
     * also the only place results go, so callers read its sub menus, colour and new-show flag
     * after the handler has run, not when this method returns.
     */
    public static void queryShowDoorSubMenus(final ShowDoorMenu showDoor) {
        // The menu's endpoint, not a slug field, is what is passed as the final argument to
        // getShowSubShows.
        String showSlug = showDoor.getApiEndpoint();
        CaldeLinRestClient.getShowSubShows(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // One try covers both blocks below, so a JSONException in the sub-show block also
                // skips the colour and apiType steps. Anything already set on showDoor before the
                // throw stays set.
                try {
                    if (jsonObject.has("response")) {
                        JSONObject majorShowObj = jsonObject.getJSONObject("response");

                        if (majorShowObj.has("data")) { // 'data' list

                            JSONArray dataObj = majorShowObj.getJSONArray("data");
                            if (dataObj.length() > 0) {
                                // Only the first element of data is read; any further elements are
                                // ignored.
                                JSONObject showDetailObj = (JSONObject) dataObj.get(0);
                                if (showDetailObj != null && showDetailObj.has("metaData")) {

                                    JSONObject metadataObj = showDetailObj.getJSONObject("metaData");
                                    if (metadataObj.has("subShows")) {

                                        JSONArray subsObj = metadataObj.getJSONArray("subShows");
                                        // An empty subShows array leaves the menu's existing sub
                                        // menus as they were rather than clearing them.
                                        if ( subsObj.length() > 0 ) {

                                            ArrayList<ShowDoorSubMenu> showDoorSubMenus = new ArrayList<>();
                                            for (int j = 0; j < subsObj.length(); j++) {

                                                JSONObject joShowDoorSubMenu = (JSONObject) subsObj.get(j);
                                                ShowDoorSubMenu showDoorSubMenu = fromJson(joShowDoorSubMenu);
                                                showDoorSubMenus.add(showDoorSubMenu);
                                            }

                                            // Replaces the menu's sub menus with one entry per
                                            // subShows element, in response order.
                                            showDoor.setShowDoorSubMenus(showDoorSubMenus);
                                        }
                                    }
                                }
                            }
                        }


                        // Read from response.metaData, whether or not data or subShows were
                        // present.
                        if (majorShowObj.has("metaData")) { // 'metaData'
                            JSONObject metaDataObj = majorShowObj.getJSONObject("metaData");
                            // "metaData": { "topic": { "showColor": "#2b65ac" } }

                            if (metaDataObj.has("topic")) {
                                JSONObject topicObj = metaDataObj.getJSONObject("topic");
                                if (topicObj.has("showColor")) {

                                    // "slug" is read only for the log line below; when it is
                                    // absent an empty string is logged and the colour and the
                                    // apiType step below still apply.
                                    String topicSlug = topicObj.optString("slug");
                                    String showColor = topicObj.getString("showColor");
                                    CaldeLinLogs.d(TAG, " queryShowDoorSubMenus, for " + topicSlug + "  set showColor=" + showColor);
                                    // Sometime, it returns invalid color code
                                    try {
                                        // The parsed value is thrown away. The call only checks
                                        // that the text is a colour Android can parse, such as
                                        // "#2b65ac", and the text itself is what gets stored.
                                        Color.parseColor(showColor);
                                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                                        // An empty colour fails on its first character.
                                        CaldeLinLogs.d(TAG, "  -- invalid showColor: " + showColor);
                                        showColor = null;
                                    }
                                    // When parsing failed, the menu keeps whatever colour code it
                                    // had before.
                                    if (showColor != null) {
                                        showDoor.setColorCode(showColor);
                                    }
                                }
                            }


                            if (metaDataObj.has("apiType")) {
                                String showType = metaDataObj.getString("apiType");
                                // Any apiType other than exactly "topic" (case-sensitive) marks
                                // the show as not new. A missing apiType leaves the flag
                                // unchanged.
                                if ("topic".equals(showType)) {
                                    showDoor.setIsNewShow(true);
                                } else {
                                    showDoor.setIsNewShow(false);
                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                    CaldeLinLogs.e(TAG, "getShowSubShows failed: " + e.getMessage(), e);
                }
            }

            // Failures are only logged; showDoor is left untouched.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CaldeLinLogs.e(TAG, "getShowSubShows failed, statusCode=" + statusCode + ", response=" + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                CaldeLinLogs.e(TAG, "getShowSubShows failed, statusCode=" + statusCode + ", response=" + e.getMessage());
            }
        },
        showSlug);
    }


    /**
     * Each key is optional, and a missing one leaves null or false. A value the getters cannot
     * read, such as an isCurrent that getBoolean rejects, turns the whole entry into null rather
     * than a partly filled one.
     */
    private static ShowDoorSubMenu fromJson(JSONObject joSubShow) {
        ShowDoorSubMenu m = new ShowDoorSubMenu();
        try {
            // A null input yields an empty instance, not null.
            if (joSubShow != null) {

                if (joSubShow.has("name")) {
                    m.mName = joSubShow.getString("name");
                }

                if (joSubShow.has("slug")) {
                    m.mSlug = joSubShow.getString("slug");
                }

                if (joSubShow.has("subSlug")) {
                    m.mSubSlug = joSubShow.getString("subSlug");
                }

                if (joSubShow.has("isCurrent")) {
                    m.mIsCurrent = joSubShow.getBoolean("isCurrent");
                }

                if (joSubShow.has("apiEndpoint")) {
                    m.mApiEndpoint = joSubShow.getString("apiEndpoint");
                }
            }

            return m;

        } catch (JSONException e) {
            CaldeLinLogs.e(TAG, "fromJson: Show door sub menu parsing error:" + e.getMessage(), e);
            return null;
        }
    }


    public String getName() {
        return mName;
    }


    public String getSlug() {
        return mSlug;
    }


    public String getSubSlug() {
        return mSubSlug;
    }


    public String getApiEndpoint() {
        return mApiEndpoint;
    }

    public boolean isCurrent() { return mIsCurrent; }



    @Override
    public String toString() {
        // mIsCurrent is left out of the text.
        return "ShowDoorSubMenu{" +
                "Name='" + mName + '\'' +
                ", Slug='" + mSlug + '\'' +
                ", SubSlug='" + mSubSlug + '\'' +
                ", apiEndpoint='" + mApiEndpoint + '\'' +
                '}';
    }
}
