/*
 * Wraps the app's default SharedPreferences for int values and string lists. Every write uses
 * apply(), so it returns at once and the save finishes in the background.
 */
package com.torvovex.rotatevideo.trmmer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PrefsStore
{
    private String emptyDefault = "";
    private SharedPreferences prefs;

    public PrefsStore(Context context)
    {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defaultValue)
    {
        return this.prefs.getInt(key, defaultValue);
    }

    // list items are stored as one string joined with a separator
    public ArrayList<String> getStringList(String key)
    {
        // An unset key falls back to the empty default, which TextUtils.split turns into an empty
        // list. Wrapping the result in a new ArrayList makes it growable, since Arrays.asList
        // alone is fixed-size.
        return new ArrayList<String>(Arrays.asList(TextUtils.
                split(this.prefs.getString(key, this.emptyDefault), "\u201a\u2017\u201a")));
    }

    public void putStringList(String key, ArrayList<String> list)
    {
        // An item that itself contains the separator comes back as several items on read.
        String str = TextUtils.join("\u201a\u2017\u201a", list.toArray(new String[list.size()]));
        this.prefs.edit().putString(key, str).apply();
    }

    public void putInt(String key, int value)
    {
        this.prefs.edit().putInt(key, value).apply();
    }
}
