/*
 * Gathers column values for the contact table in one ContentValues. save inserts them as a new
 * row, and requestSearch writes them to the rows a ContactQuery selects. Only the columns that
 * were set are written, so an update leaves the other columns as they are and an insert lets
 * status default to pending.
 */
package com.dorrivio.tracker.provider.contact;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dorrivio.tracker.provider.TrackerProvider;

/**
 * Collects the values of a search request, then inserts it or writes them to existing requests.
 */
public class SearchRequestWriter {
    private final ContentValues values = new ContentValues();

    public void setNumber(String number) {
        values.put("number", number);
    }

    public void setName(String name) {
        values.put("name", name);
    }

    public void setDescription(String description) {
        values.put("description", description);
    }

    public void setAddress(String address) {
        values.put("address", address);
    }

    public void setLatitude(double latitude) {
        values.put("latitude", latitude);
    }

    public void setLongitude(double longitude) {
        values.put("longitude", longitude);
    }

    public void setDate(long date) {
        values.put("date", date);
    }

    public void setStatus(int status) {
        values.put("status", status);
    }

    public Uri save(Context context) {
        // Returns the new row's URI, whose last segment is its _id.
        return context.getContentResolver().insert(TrackerProvider.CONTACT_URI, values);
    }

    public int requestSearch(Context context, ContactQuery query) {
        // Returns the number of rows changed; every selected row receives the same values.
        return context.getContentResolver().update(TrackerProvider.CONTACT_URI, values, query.getSelection(), query.getSelectionArgs());
    }
}
