/*
 * Models the sub-shows of a show and loads them over the network. getSubShows creates an empty
 * list, passes the show's API endpoint and a response handler to the REST client, and returns that
 * list. The handler's success callback walks to the first data item's metadata, parses each
 * sub-show entry through fromJson into the same list and stores it on the given ShowData. Failures
 * are only logged, leaving the list empty.
 */
package com.obrirel.apps.caldelin.models;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SubShowData implements Serializable
{
    // ===========================================================
    //  Final Data
    // ===========================================================

    private static final long serialVersionUID = 4991773494023666691L;

    // ===========================================================
    // Data
    // ===========================================================
    private String mName = null;
    private String mSlug = null;
    private String mSubSlug = null;
    private String mApiEndpoint = null;
    /**
     * Defaults to false when the entry has no isCurrent key.
     */
    private boolean mIsCurrent;

    // ===========================================================
    // Constructors
    // ===========================================================

    public SubShowData()
    {
    }

    /**
     * A null object gives an empty instance rather than null. A key of the wrong type stops
     * parsing at that key, so fields read before it are kept and later ones stay at their
     * defaults.
     */
    private static SubShowData fromJson(JSONObject data)
    {
        SubShowData showMenuSubShowData = new SubShowData();

        if (data != null)
        {
            try
            {
                if(data.has("name"))
                {
                    showMenuSubShowData.mName = data.getString("name");
                }

                if(data.has("slug"))
                {
                    showMenuSubShowData.mSlug = data.getString("slug");
                }

                if(data.has("subSlug"))
                {
                    showMenuSubShowData.mSubSlug = data.getString("subSlug");
                }

                if(data.has("isCurrent"))
                {
                    showMenuSubShowData.mIsCurrent = data.getBoolean("isCurrent");
                }

                if(data.has("apiEndpoint"))
                {
                    showMenuSubShowData.mApiEndpoint = data.getString("apiEndpoint");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return showMenuSubShowData;
    }

    public static ArrayList<SubShowData> getSubShows(ShowData showData)
    {
        // Declared final so the anonymous handler can capture it, and the caller receives this
        // same list, which is why entries added in onSuccess become visible to it.
        final ArrayList<SubShowData> showMenuSubShowData = new ArrayList<>();
        // Read before the request is built, so ShowData.fromJson must have stored the endpoint
        // beforehand; a null endpoint is passed on unchanged.
        String url = showData.getApiEndpoint();

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess( int statusCode, Header[] headers, JSONObject response)
            {

                CaldeLinLogs.d("SubShowData", "getShowSubShows  onSuccess ");

                try
                {
                    if(response.has("response"))
                    {
                        JSONObject responseRef = response.getJSONObject("response");

                        if(responseRef.has("data"))
                        {
                            JSONArray dataRef = responseRef.getJSONArray("data");

                            // Only the first element of data is used; an empty data array makes
                            // get(0) throw a JSONException, which is caught below and leaves the
                            // list empty.
                            JSONObject objectRef = (JSONObject) dataRef.get(0);

                            if(objectRef != null && objectRef.has("metaData"))
                            {
                                JSONObject metaDataRef = objectRef.getJSONObject("metaData");

                                if(metaDataRef != null && metaDataRef.has("subShows"))
                                {
                                    JSONArray subShowsRef = metaDataRef.getJSONArray("subShows");
                                    // An empty subShows array leaves both the list and the
                                    // ShowData untouched.
                                    if (subShowsRef != null && subShowsRef.length() > 0)
                                    {
                                        for (int i = 0; i < subShowsRef.length(); i++)
                                        {
                                            // Each element is cast to JSONObject and parsed on its
                                            // own, so list order matches response order.
                                            SubShowData temp = SubShowData.fromJson((JSONObject) subShowsRef.get(i));
                                            showMenuSubShowData.add(temp);
                                        }

                                        // Assigns the same list object the method returns, so the
                                        // ShowData field ends up pointing at it whichever of this
                                        // call and the caller's assignment runs last.
                                        showData.setSubShowData(showMenuSubShowData);
                                    }
                                }
                            }

                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Only logs the response body; the list stays empty and no retry is made.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                CaldeLinLogs.e("SubShowData", "getShowSubShows  failed. " + responseString);
            }
        };

        // The method returns the list right after this call, so its contents depend on when the
        // handler's callbacks run.
        CaldeLinRestClient.getShowSubShows(responseHandler, url);

        return showMenuSubShowData;

    }

    // ===========================================================
    // Getters
    // ===========================================================
    public String getName()
    {
        return this.mName;
    }
    public String getSlug()
    {
        return this.mSlug;
    }
    public String getSubSlug()
    {
        return this.mSubSlug;
    }
    public String getApiEndpoint()
    {
        return this.mApiEndpoint;
    }
    public boolean isCurrent()
    {
        return this.mIsCurrent;
    }


    @Override
    public String toString()
    {
        return "SubShowData{" + "Name='" + mName +
                "', Slug='" + mSlug +
                "', SubSlug='" + mSubSlug + "'}";
    }
}
