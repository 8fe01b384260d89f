/*
 * Stores a string under a key in the default shared preferences; apply updates the in-memory
 * values at once and writes them to disk in the background.
 */
package com.dorrivio.tracker.services;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    public static void setSharedPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
