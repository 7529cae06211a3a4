/*
 * Builds a time-limited promotional banner from JSON. It returns null whenever the promo should
 * not be shown: when it is flagged hidden, when it is outside its date window, when the image or
 * URL is missing, on any JSON error, or when the background colour is malformed. The getDate
 * helper turns a nested date and timezone object into a Date for the window check. fromMock builds
 * a fixed sample without JSON.
 */
package com.obrirel.apps.caldelin.models;

import android.graphics.Color;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionalPromoModel implements Serializable {

    private static final long serialVersionUID = -3443409094813287181L;

    /**
     * An ARGB int produced by Color.parseColor, not a colour string; it is #202022 when the JSON
     * gives none.
     */
    private int backgroundColor;
    private String imageUrl;
    private String promoHeadline;
    /**
     * Upper-cased with a trailing colon, or empty when the JSON has no label.
     */
    private String promoLabel;
    private String promoUrl;

    private static final String TAG = "ConditionalPromoModel";

    public ConditionalPromoModel() {

    }

    /**
     * The tablet argument picks the long headline, and otherwise the short one. Each null return
     * is a deliberate "don't show" signal, not only an error.
     */
    public static ConditionalPromoModel fromJson(final JSONObject jo, final boolean tablet)
    {
        ConditionalPromoModel condProm = new ConditionalPromoModel();
        try {
            // The promo is hidden only when the value reads as exactly "true"; any other value
            // carries on.
            if (jo.has("conditionalPromoHide") && jo.getString("conditionalPromoHide").equals("true"))
                return null;

            Date startDate;
            Date endDate;
            // The window applies only when both dates are present. If just one of them is present,
            // the date check is skipped and the promo is still built.
            if(jo.has("conditionalPromoStartDate") && jo.has("conditionalPromoEndDate"))
            {
                startDate = getDate(jo.getJSONObject("conditionalPromoStartDate"));
                endDate = getDate(jo.getJSONObject("conditionalPromoEndDate"));

                if(startDate != null && endDate != null)
                {
                    Date now = new Date();
                    // The promo is kept only when start < now < end, both strictly. A start equal
                    // to now, or an end that has already passed, returns null.
                    if(!startDate.before(now) || !now.before(endDate))
                    {
                        return null;
                    }
                }
                else
                {
                    // If either date fails to convert to a Date, the promo is hidden instead of
                    // the window being ignored.
                    return null;
                }
            }

            if(jo.has("conditionalPromoImage")) {
                // The image is required, and its nested path becomes imageUrl. An image object
                // without a path throws, and the method returns null.
                condProm.imageUrl = jo.getJSONObject("conditionalPromoImage").getString("path");
            }
            else
            {
                CaldeLinLogs.d(TAG, "No conditionalPromoImage field present, Conditional Promo Model returns null");
                return null;
            }

            if(jo.has("conditionalPromoLabel")) {
                // For example, "Breaking" becomes "BREAKING:".
                condProm.promoLabel = jo.getString("conditionalPromoLabel").toUpperCase()+":" ;
            }
            else
            {
                condProm.promoLabel = "";
            }

            if(jo.has("conditionalPromoUrl")) {
                condProm.promoUrl = jo.getString("conditionalPromoUrl");
            } else {
                CaldeLinLogs.d(TAG, "No conditionalPromoUrl field present, Conditional Promo Model returns null");
                return null;
            }

            if(jo.has("conditionalPromoBackgroundColor")) {
                // The JSON holds a hex value without the '#', so "ff8800" becomes "#ff8800". A
                // malformed value makes parseColor throw IllegalArgumentException, which is caught
                // below, and the method returns null.
                condProm.backgroundColor = Color.parseColor("#"+ jo.getString("conditionalPromoBackgroundColor"));
            }
            else
            {
                condProm.backgroundColor = Color.parseColor("#202022");
            }

            if(tablet)
            {
                // The headline key for the chosen device kind is required. If it is missing, the
                // JSONException drops the whole promo.
                condProm.promoHeadline = jo.getString("conditionalPromoHeadlineLong");
            }
            else
            {
                condProm.promoHeadline = jo.getString("conditionalPromoHeadlineShort");
            }

            // The headline is passed through TextUtils.toCamelCase after it is chosen, so both the
            // long and the short variants get the same treatment.
            condProm.promoHeadline = TextUtils.toCamelCase(condProm.promoHeadline);

            return condProm;
        } catch (JSONException jsonExc) {
            CaldeLinLogs.e("DEBUG", "ConditionalPromoModel data parsing error: ", jsonExc);
        } catch (IllegalArgumentException colorExc) {
            CaldeLinLogs.e("DEBUG", "ConditionalPromoModel data parsing error: ", colorExc);
        }
        return null;
    }

    /**
     * Both "date" and "timezone" are required. A missing key sends a JSONException up to fromJson,
     * which returns null.
     */
    private static Date getDate(final JSONObject jDate) throws JSONException
    {
        final String date = jDate.getString("date");
        final String timezone = jDate.getString("timezone");
        return DateUtils.getDate(date, timezone);
    }


    /**
     * Builds a sample promo without any JSON. The label and headline each carry a random number
     * from 0 to 99, so successive mocks can be told apart.
     */
    public static ConditionalPromoModel fromMock()
    {
        ConditionalPromoModel condProm = new ConditionalPromoModel();
        condProm.backgroundColor = Color.parseColor("#"+ "ffa500");
        condProm.imageUrl = "http://images.example/Email%20Button%2060x60.jpg";
        condProm.promoUrl = "http://www.3dnews.ru";
        condProm.promoLabel = "PROMO LABEL "+ new Random().nextInt(100)+":";
        condProm.promoHeadline = "PROMO HEADLINE "+ new Random().nextInt(100);
        return condProm;
    }



    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPromoHeadline() {
        return promoHeadline;
    }

    public void setPromoHeadline(final String headline) {
        this.promoHeadline = headline;
    }

    public String getPromoLabel() {
        return promoLabel;
    }

    public void setPromoLabel(final String title) {
        this.promoLabel = title;
    }

    public String getPromoUrl() {
        return promoUrl;
    }

    public void setPromoUrl(final String url) {
        this.promoUrl = url;
    }


}
