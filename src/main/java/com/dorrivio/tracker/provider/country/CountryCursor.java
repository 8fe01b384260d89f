/*
 * Wraps a country-table cursor. As TrackerProvider fills that table, country codes are lower-case
 * region codes and dial codes start with "+", unlike the digits-only dial code preference.
 */
package com.dorrivio.tracker.provider.country;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Reads a row of the country table.
 */
public class CountryCursor extends CursorWrapper {

    public CountryCursor(Cursor cursor) {
        super(cursor);
    }

    public String getCountryName() {
        return getString(getColumnIndexOrThrow("country_name"));
    }

    public String getCountryCode() {
        return getString(getColumnIndexOrThrow("country_code"));
    }

    public String getDialCode() {
        return getString(getColumnIndexOrThrow("dial_code"));
    }
}
