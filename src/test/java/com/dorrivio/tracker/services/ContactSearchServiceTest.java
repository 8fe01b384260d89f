/*
 * Inserts two pending requests and runs the service's handler directly on the test thread. It then
 * reads the rows back by _id and checks that one ends found with its offline place and the other
 * ends not found.
 */
package com.dorrivio.tracker.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorrivio.tracker.provider.TrackerProvider;
import com.dorrivio.tracker.provider.contact.ContactCursor;
import com.dorrivio.tracker.provider.contact.SearchRequestWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchServiceTest {

    @Test
    public void pendingRequestsEndFoundOrNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        for (String number : new String[]{"16502530000", "1555"}) {
            SearchRequestWriter writer = new SearchRequestWriter();
            writer.setNumber(number);
            writer.setStatus(ContactSearchService.STATUS_PENDING);
            writer.save(app);
        }
        // The handler never reads its intent, so null is enough, and calling it directly runs the
        // whole lookup synchronously.
        Robolectric.buildService(ContactSearchService.class).create().get().onHandleIntent(null);

        // Ordering by _id returns the rows in the order they were inserted.
        ContactCursor contact = new ContactCursor(app.getContentResolver().query(TrackerProvider.CONTACT_URI, null, null, null, "_id"));
        contact.moveToFirst();
        assertEquals(ContactSearchService.STATUS_FOUND, contact.getStatus());
        // The place text comes from libphonenumber's offline geocoder data.
        assertEquals("Mountain View, CA", contact.getAddress());
        contact.moveToNext();
        assertEquals(ContactSearchService.STATUS_NOT_FOUND, contact.getStatus());
        contact.close();
    }
}
