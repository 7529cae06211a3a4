/*
 * Parses a date and time zone pair from JSON and turns it into a Date, keeping the raw string as
 * well. showDate renders the time since that date as a short upper-case label, such as minutes or
 * hours ago, or a full date for anything older. getDate does the parsing for fromJson.
 * getNielsenAirDate formats a Date in a fixed compact pattern.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for date data that is part of content data
 */
public class DateObj implements Serializable {
    private static final long serialVersionUID = 312383280349702147L;

    private Date date = null;
    private String timezone = null;
    private String dateString;

    /**
     * A boxed Boolean defaulting to false; fromJson replaces it only when the JSON has an updated
     * key.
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

   public String getDateString() { return dateString; }

    public Boolean getUpdated() {
        return updated;
    }

    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }

    public static DateObj fromJson(JSONObject joDate) {
        DateObj dObj = new DateObj();

        try {
            // A missing timezone defaults to "UTC" before the date is parsed, so parsing always
            // has a zone.
            if (joDate.has("timezone"))
                dObj.timezone = joDate.getString("timezone");
            else
                dObj.timezone = "UTC";

            // date is required: a missing key throws JSONException and fromJson returns null. The
            // raw text is kept in dateString even if it later fails to parse.
            dObj.dateString = joDate.getString("date");
            // getDate returns null on a format mismatch without failing fromJson, so date can be
            // null while dateString is set.
            dObj.date = getDate(joDate.getString("date"), dObj.timezone);

            if (joDate.has("updated"))
                dObj.updated = joDate.getBoolean("updated");
        } catch (JSONException e) {
            CaldeLinLogs.e("JSON parsing error on date object: " + e.getMessage(), e);
            return null;
        }
        return dObj;
    }

    public String showDate() {
        String formattedDate = "";
        long millsecInDay = 86400000;
        long millsecInHour = 3600000;
        long millsecInMin = 60 * 1000;
        Date current = new Date();
        long timeGap = current.getTime() - getDate().getTime();
        // hours within the current day, minutes within the current hour
        int h = (int) (timeGap - (int) (timeGap / millsecInDay) * millsecInDay) / (int) millsecInHour;
        // Example: a 95-minute gap gives h = 1 and m = 2,100,000 / 60,000 = 35. Since m is over
        // 29, h becomes 2, giving "2H AGO".
        int m = (int) (timeGap - h * millsecInHour) / (int) millsecInMin;

        // Under one hour only minutes are shown. A 40-second gap gives m = 0 and "JUST NOW"; a
        // 12-minute gap gives "12M AGO" after upper-casing.
        if (timeGap < millsecInHour) {
            if (m != 0)
                formattedDate = String.format("%1$dM", m);

            if (formattedDate.length() > 0) {
                formattedDate += " ago";
            } else {
                formattedDate = "just now";
            }

        } else if (timeGap < millsecInDay) {
            // Between one hour and one day, 30 or more leftover minutes round the hour up. For
            // example, a gap of 23h45m shows "24H AGO".
            if (m > 29)
                h++;

            if (h != 0) {
                formattedDate += String.format("%1$dH", h);
            }

            if (formattedDate.length() > 0) {
                formattedDate += " ago";
            }
        } else {
            // A gap of a day or more is handed to DateUtils.formatDate.
            formattedDate = DateUtils.formatDate(getDate());
        }
        return formattedDate.toUpperCase();
    }

    public static Date getDate(String date, String timeZone) {

        try {
            SimpleDateFormat fmtIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // TimeZone.getTimeZone falls back to GMT for an unrecognised ID. A bad timezone string
            // therefore shifts the parsed instant instead of failing.
            fmtIn.setTimeZone(TimeZone.getTimeZone(timeZone));

            return fmtIn.parse(date);

        } catch (ParseException e) {
            CaldeLinLogs.e("Date parsing error on getDate util: " + e.getMessage(), e);
        }
        return null;
    }

    public static String getNielsenAirDate(Date date) {
        // No time zone is set, so the output uses the device's default zone, not the timezone read
        // from JSON.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

        return sdf.format(date);
    }
}
