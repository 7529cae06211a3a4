/*
 * Holds a parsed timestamp together with its timezone name and an "updated" flag. showDate turns
 * that timestamp into a short upper-case display string: a relative age for times under a day, and
 * the formatted date for anything older.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DateObj implements Serializable {

    private static final long serialVersionUID = 312383280349702147L;
    
    private Date date = null;
    private String timezone = null;
    /**
     * A boxed flag that defaults to false and changes only through an optional "updated" key or
     * the setter.
     */
    private Boolean updated = false;

    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    public String getTimezone() {
        return timezone;
    }
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
    public Boolean getUpdated() {
        return updated;
    }
    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }

    /**
     * The timezone defaults to "UTC" when absent and is passed, with the required date string, to
     * DateUtils.getDate. A missing date or a non-boolean "updated" value logs the error and
     * returns null.
     */
    public static DateObj fromJson(JSONObject jo) {
        DateObj date = new DateObj();
        try {
            if (jo.has("timezone"))
                date.timezone = jo.getString("timezone");
            else
                date.timezone = "UTC";
            date.date = DateUtils.getDate(jo.getString("date"), date.timezone);
            if (jo.has("updated"))
               date.updated =jo.getBoolean("updated"); 
            return date;
        } catch (JSONException jsonExc) {
            CaldeLinLogs.e("JSON parsing error on date object: " + jsonExc.getMessage(), jsonExc);
        }
        return null;
    }


    /**
     * Shows formatted date
     *
     * @return relative age such as "5M AGO" or "2H AGO", or the formatted date when older than a day
     */
    public String showDate() {
        if (getDate() == null) return "";
        Date curDate = new Date();
        String myDate = "";
        long delta = curDate.getTime() - getDate().getTime();
        // A date in the future gives a negative delta, and so an empty string.
        if (delta < 0) return "";

        // d is whole days and h is the hours left over. m is the minutes past those hours, divided
        // by 60001 ms; for example, a delta of 330000 ms gives m = 5, which shows as "5M AGO".
        int d = (int) (delta / (24 * 60 * 60 * 1000));
        int h = (int) (delta - d * (24L * 60 * 60 * 1000)) / (60 * 60 * 1000);
        int m = (int) (delta - h * (60 * 60 * 1000)) / (60 * 1000 + 1);
        if (delta < 60 * 60 * 1000) {
            //m minutes
            if (m != 0) myDate = String.format(Locale.getDefault(), "%1$dM", m);
            // Under a minute, m is 0 and the result is "JUST NOW".
            myDate = myDate.length() > 0 ? myDate + " ago" : "just now";
        } else if (delta < 24 * 60 * 60 * 1000) {
            //h hours
            if (m > 29) h++;
            if (h != 0) {
                myDate = myDate + String.format(Locale.getDefault(), "%1$dH", h);
            }
            myDate = myDate.length() > 0 ? myDate + " ago" : myDate;
        } else {
            // For anything a day old or more, the relative format gives way to
            // DateUtils.formatDate, and the result is still upper-cased.
            myDate = DateUtils.formatDate(getDate());
        }
        return myDate.toUpperCase();
    }
}
