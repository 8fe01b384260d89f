/*
 * Works through the contact table on IntentService's worker thread. Each pending or searching row
 * is first marked searching, then looked up offline with TrackerUtils.lookupUnknownAddress, then
 * updated with the result and a final status. Every write goes through CONTACT_URI, so an open
 * SearchResultActivity sees each status change. The start intent is never read, so any start
 * processes all open rows.
 */
package com.dorrivio.tracker.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrivio.tracker.loader.TrackerUtils;
import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.provider.TrackerProvider;
import com.dorrivio.tracker.provider.contact.ContactCursor;
import com.dorrivio.tracker.provider.contact.ContactQuery;
import com.dorrivio.tracker.provider.contact.SearchRequestWriter;

/**
 * Looks up every pending or searching request and writes what was found.
 */
public class ContactSearchService extends IntentService {
    /**
     * These values are stored in the status column; 0 matches the table default, so a request
     * inserted without a status is pending.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_SEARCHING = 1;
    public static final int STATUS_FOUND = 2;
    public static final int STATUS_NOT_FOUND = 3;
    public static final int STATUS_FAILED = 4;

    public ContactSearchService() {
        super("ContactSearchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Rows still marked searching are included, so a row left in that state is looked up again
        // on the next run.
        ContactCursor contact = new ContactCursor(getContentResolver().query(TrackerProvider.CONTACT_URI, null, "status IN (?,?)",
                new String[]{String.valueOf(STATUS_PENDING), String.valueOf(STATUS_SEARCHING)}, null));
        try {
            while (contact.moveToNext()) {
                ContactQuery request = new ContactQuery().withIds(new long[]{contact.getId()});
                SearchRequestWriter writer = new SearchRequestWriter();
                writer.setStatus(STATUS_SEARCHING);
                writer.requestSearch(this, request);
                // A fresh writer keeps the searching status out of the result write, which then
                // sets only the result columns.
                writer = new SearchRequestWriter();
                try {
                    ContactModel model = new ContactModel();
                    TrackerUtils.lookupUnknownAddress(contact.getNumber(), model, this);
                    if (TextUtils.isEmpty(model.getAddress())) {
                        writer.setStatus(STATUS_NOT_FOUND);
                    } else {
                        writer.setAddress(model.getAddress());
                        // The description joins carrier and place: carrier "X" and place "Y" give
                        // "X - Y", and an empty carrier gives " - Y".
                        writer.setDescription(model.getName() + " - " + model.getAddress());
                        // Coordinates are written even when the geocoder found none; they are then
                        // 0.0.
                        writer.setLatitude(model.getLat());
                        writer.setLongitude(model.getLng());
                        writer.setStatus(STATUS_FOUND);
                    }
                } catch (RuntimeException e) {
                    // A runtime failure during the lookup marks only this row as failed, and the
                    // loop goes on to the next row.
                    writer.setStatus(STATUS_FAILED);
                }
                writer.requestSearch(this, request);
            }
        } finally {
            contact.close();
        }
    }
}
