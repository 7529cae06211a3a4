/*
 * Parses show sections from JSON into serializable models and exposes their fields and sub-show
 * lists to callers. fromJarray calls fromJson once per array element. fromJson fills fields key by
 * key, and when the metadata carries an API endpoint it hands the half-built object to
 * SubShowData.getSubShows, which fills its sub-show list from a network response. Colour and
 * section code are never read from JSON and are set later through setters, and the section code
 * alone decides equality and hashing.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.model.DateObj;
import com.caldelin.uvpplayer.model.ImageObj;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShowData implements Serializable
{
    // ===========================================================
    //  Final Data
    // ===========================================================

    private static final long serialVersionUID = 5607083280254794585L;

    private static final String TAG = ShowData.class.getSimpleName();

    // ===========================================================
    // Data
    // ===========================================================
    private String mTitle = null;
    private ImageObj mImageObj = null;
    private String mPromoTitle = null;
    private DateObj mDisplayDate = null;
    private String mApiEndpoint = null;
    private String mLabel;
    /**
     * Holds the list returned by getSubShows. It stays null when no apiEndpoint was parsed, and it
     * may still be empty right after parsing because the response handler adds the entries.
     */
    private ArrayList<SubShowData> mSubShowData = null;
    /**
     * Default colour, and getColorCode also falls back to this value when a setter stores null or
     * an empty string.
     */
    private String mColorCode = "#000000";

    /**
     * -1 marks a section code that was never set; equals and hashCode use only this field, so all
     * unset instances compare equal.
     */
    private int mSectionCode = -1;

    // ===========================================================
    // Constructors
    // ===========================================================
    public ShowData()
    {

    }


    /**
     * Returns null, not an empty list, for a null or empty array. A JSONException stops the loop
     * but keeps what was already parsed: for three elements where index 1 is not an object, the
     * result holds only element 0.
     */
    public static ArrayList<ShowData> fromJarray(JSONArray data)
    {
        ArrayList<ShowData>  allResults = null;

        if(data != null && data.length() > 0)
        {
            try
            {
                allResults = new ArrayList<>();
                for (int i = 0; i < data.length(); i++)
                {
                    ShowData currentObject = ShowData.fromJson(data.getJSONObject(i));
                    allResults.add(currentObject);
                }
            }
            catch (JSONException e)
            {
                CaldeLinLogs.d(TAG, "fromJarray JSONException " + e);
            }
        }

        return allResults;
    }

    public static ShowData fromJson(JSONObject data)
    {
        ShowData newShowData = new ShowData();

        // One try covers every key, so a key of the wrong type abandons the keys after it while
        // keeping fields already set.
        try
        {
            if(data.has("title"))
            {
                newShowData.mTitle = data.getString("title");

                // Any title containing this substring is replaced by a fixed display title.
                if(newShowData.mTitle.contains("NCIS"))
                {
                    newShowData.mTitle = "NCIS: Unforgettable Cases";
                }
            }

            if(data.has("image"))
            {
                JSONObject imageRef = data.getJSONObject("image");
                newShowData.mImageObj = ImageObj.fromJson(imageRef);
            }


            if(data.has("promoTitle"))
            {
                newShowData.mPromoTitle = data.getString("promoTitle");
            }

            if(data.has("displayDate"))
            {
                JSONObject dateRef = data.getJSONObject("displayDate");
                newShowData.mDisplayDate = DateObj.fromJson(dateRef);
            }

            if(data.has("metaData"))
            {
                JSONObject metaDataRef = data.getJSONObject("metaData");

                if(metaDataRef != null)
                {
                    if (metaDataRef.has("apiEndpoint"))
                    {
                        // The endpoint must be stored first, because getSubShows reads it back
                        // through getApiEndpoint to build its request.
                        newShowData.mApiEndpoint = metaDataRef.getString("apiEndpoint");

                        // The returned list is the same object the response handler fills later,
                        // so this field sees the sub-shows once that handler runs.
                        newShowData.mSubShowData = SubShowData.getSubShows(newShowData);
                    }

                    // get the label name of the section
                    if(metaDataRef.has("label"))
                    {
                        newShowData.mLabel = metaDataRef.getString("label");
                    }

                }
            }
        }
        catch (JSONException e)
        {
            CaldeLinLogs.d(TAG, "fromJson JSONException " + e);
        }


        return newShowData;
    }


    // ===========================================================
    // Getters
    // ===========================================================
    public String getTitle()
    {
        return this.mTitle;
    }
    public ImageObj getImageObj()
    {
        return this.mImageObj;
    }
    public String getPromoTitle()
    {
        return this.mPromoTitle;
    }
    public DateObj getDisplayDate()
    {
        return this.mDisplayDate;
    }
    public String getApiEndpoint()
    {
        return this.mApiEndpoint;
    }
    public String getLabel()
    {
        return this.mLabel;
    }

    public ArrayList<SubShowData> getSubShowData()
    {
        return this.mSubShowData;
    }
    // ===========================================================
    // Setters
    // ===========================================================

    public void setSubShowData(ArrayList<SubShowData> data)
    {
        this.mSubShowData = data;
    }

    /**
     * Falls back to "#000000" when the stored colour is null or empty, so setColorCode("")
     * followed by getColorCode() gives "#000000".
     */
    public String getColorCode()
    {
        String ret = "#000000";

        if(mColorCode != null && !mColorCode.isEmpty())
        {
            ret = this.mColorCode;
        }

        return ret;
    }

    public void setColorCode(String data)
    {
        this.mColorCode = data;
    }

    public int getSectionCode()
    {
        return mSectionCode;
    }

    public void setSectionCode(int data)
    {
        this.mSectionCode = data;
    }


    /**
     * Returns null when there is no sub-show list, the list is empty or the entry is null.
     * Position is not range-checked, so on a non-empty list an index outside it throws
     * IndexOutOfBoundsException, and the two methods below follow the same rule.
     */
    public String getSubShowTitle(int position)
    {
        String ret = null;

        if(mSubShowData != null && !mSubShowData.isEmpty())
        {
            SubShowData temp = mSubShowData.get(position);

            if(temp != null)
            {
                ret = temp.getName();
            }
        }

        return ret;
    }

    /**
     * Returns the entry's subSlug, not its slug.
     */
    public String getSubShowSlug(int position)
    {
        String ret = null;

        if(mSubShowData != null && !mSubShowData.isEmpty())
        {
            SubShowData temp = mSubShowData.get(position);

            if(temp != null)
            {
                ret = temp.getSubSlug();
            }
        }

        return ret;
    }

    public String getSubShowUrl(int position)
    {
        String ret = null;

        if(mSubShowData != null && !mSubShowData.isEmpty())
        {
            SubShowData temp = mSubShowData.get(position);

            if(temp != null)
            {
                ret = temp.getApiEndpoint();
            }
        }

        return ret;
    }

    /**
     * Zero both when no endpoint was parsed and when the sub-show request has not yet added
     * entries.
     */
    public int getSubShowsCount()
    {
       int count = 0;

        if(mSubShowData != null)
        {
            count = mSubShowData.size();
        }

        return count;
    }




    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }


        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ShowData showMenuData = (ShowData) o;

        // Only the section code is compared, so two shows with the same code are equal whatever
        // their titles or labels.
        return mSectionCode == showMenuData.mSectionCode;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same single field that equals compares, keeping equal objects in the same
        // bucket.
        return Objects.hash(mSectionCode);
    }


    @Override
    public String toString()
    {
        return "ShowData{" + "Title='" + mTitle +
                "', Label='" + mLabel +
                "', SectionCode=" + mSectionCode + "}";
    }
}
