/*
 * Wraps a contact-table cursor with typed getters that look up each column by name on every call.
 * A column missing from the query's projection makes getColumnIndexOrThrow throw
 * IllegalArgumentException.
 */
package com.dorrivio.tracker.provider.contact;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Reads a search request row of the contact table.
 */
public class ContactCursor extends CursorWrapper {

    public ContactCursor(Cursor cursor) {
        super(cursor);
    }

    public long getId() {
        return getLong(getColumnIndexOrThrow("_id"));
    }

    public String getNumber() {
        return getString(getColumnIndexOrThrow("number"));
    }

    public String getName() {
        return getString(getColumnIndexOrThrow("name"));
    }

    public String getAddress() {
        return getString(getColumnIndexOrThrow("address"));
    }

    public long getDate() {
        return getLong(getColumnIndexOrThrow("date"));
    }

    public int getStatus() {
        // The value is one of ContactSearchService's STATUS_ constants.
        return getInt(getColumnIndexOrThrow("status"));
    }
}
