/*
 * Picks one random session letter and one random subses digit, then saves both in the default
 * shared preferences. getSessionAndSubses reads them back into a new holder. If nothing has been
 * stored yet, both fields come back as the given default.
 */
package com.obrirel.apps.caldelin.advertisement;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Random;

public class SessionAndSubses {

    private String session;
    private String subses;

    public String getSubses() {
        return subses;
    }

    public void setSubset(String subses) {
        this.subses = subses;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public static void storeSessionAndSubses(Context context)
    {
        // The two picks are independent and uniform, giving 16 combinations. For example, nextInt
        // returning 2 and then 3 stores "c" and "4".
        String[] arrayOfSession = { "a", "b", "c", "d" };
        String[] arrayOfSubses = { "1", "2", "3", "4" };
        SharedPreferences.Editor mSessionAndSubsesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Random random = new Random();
        mSessionAndSubsesEditor.putString("session", arrayOfSession[random.nextInt(arrayOfSession.length)]);
        mSessionAndSubsesEditor.putString("subses", arrayOfSubses[random.nextInt(arrayOfSubses.length)]);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a read right after this in the same process sees the new values.
        mSessionAndSubsesEditor.apply();
    }

    public static SessionAndSubses getSessionAndSubses(Context context)
    {
        SessionAndSubses mSessionAndSubses = new SessionAndSubses();
        SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
        mSessionAndSubses.setSession(mSP.getString("session", ""));
        mSessionAndSubses.setSubset(mSP.getString("subses", ""));
        return mSessionAndSubses;
    }
}
