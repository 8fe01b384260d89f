/*
 * Robolectric tests for SearchResultActivity. Each test stores search requests through
 * SearchRequestWriter and opens the activity on one stored row's id. It then drains the main
 * looper and checks the single row shown. Next it changes that row's status through requestSearch
 * and drains again, so the same row view must show the new state. Starting ContactSearchService is
 * checked through the shadow application's record of started services.
 */
package com.dorrivio.tracker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivio.tracker.provider.TrackerProvider;
import com.dorrivio.tracker.provider.contact.ContactCursor;
import com.dorrivio.tracker.provider.contact.ContactQuery;
import com.dorrivio.tracker.provider.contact.SearchRequestWriter;
import com.dorrivio.tracker.services.ContactSearchService;
import com.mango.number.tracker.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    /**
     * Shared by both helpers and tests; Robolectric gives each test a fresh application, so rows
     * saved by one test are not seen by the other.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static and package-private, so it takes the Application as an argument instead of reading
     * the field; it returns the new row's id.
     */
    static int saveRequest(Application app, String number, String name, int status) {
        SearchRequestWriter writer = new SearchRequestWriter();
        writer.setNumber(number);
        writer.setName(name);
        writer.setDate(System.currentTimeMillis());
        writer.setStatus(status);
        // Relies on save returning a Uri whose last segment is the numeric row id; any other
        // segment makes parseInt throw NumberFormatException.
        return Integer.parseInt(writer.save(app).getLastPathSegment());
    }

    /**
     * The id travels as the "extra_id" extra; setup() runs the activity through create, start,
     * resume and visible before the looper is drained.
     */
    private View openRow(int id) {
        Intent intent = new Intent(app, SearchResultActivity.class).putExtra("extra_id", id);
        Activity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // Runs the main-thread work still queued after setup, so the list has its rows before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the RecyclerView is the first child of the content frame; another layout root
        // would make this cast fail.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Exactly one row is expected, so the activity must show only the request with the given
        // id even when others are stored.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRequestAndFollowsItsChanges() {
        // A second request that must not appear, so the single-row check in openRow proves the
        // activity filters by id.
        saveRequest(app, "16502530000", "Ann Lee", ContactSearchService.STATUS_PENDING);
        int id = saveRequest(app, "442079460000", "Bob Stone", ContactSearchService.STATUS_PENDING);
        View row = openRow(id);
        assertEquals("442079460000", text(row, R.id.tvNumber));
        // The initials come from the name, for example "Bob Stone" gives "BS".
        assertEquals("BS", text(row, R.id.tvInitial));
        // Opening a pending request must start ContactSearchService.
        assertEquals(ContactSearchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Only the status is set here, so requestSearch is expected to change just that field of
        // the row matched by id.
        SearchRequestWriter writer = new SearchRequestWriter();
        writer.setStatus(ContactSearchService.STATUS_NOT_FOUND);
        writer.requestSearch(app, new ContactQuery().withIds(new long[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        // The row reference from before the change is read again, so the update must reach the row
        // already on screen.
        assertEquals("Not Found!", text(row, R.id.tvMessage));
    }

    @Test
    public void retryMarksAFailedRequestSearchingAndStartsTheService() {
        int id = saveRequest(app, "16502530000", "Ann Lee", ContactSearchService.STATUS_FAILED);
        View row = openRow(id);
        // Clears the start made when the activity opened, so the next check sees only the start
        // caused by the click.
        shadowOf(app).clearStartedServices();
        row.findViewById(R.id.tvMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the first contact without a filter, which works only because this test stored just
        // one row.
        ContactCursor contact = new ContactCursor(app.getContentResolver().query(TrackerProvider.CONTACT_URI, null, null, null, null));
        contact.moveToFirst();
        assertEquals(ContactSearchService.STATUS_SEARCHING, contact.getStatus());
        contact.close();
        assertEquals(ContactSearchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Searching...", text(row, R.id.tvMessage));

        SearchRequestWriter writer = new SearchRequestWriter();
        writer.setStatus(ContactSearchService.STATUS_NOT_FOUND);
        writer.requestSearch(app, new ContactQuery().withIds(new long[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        row.findViewById(R.id.tvMessage).performClick();
        // Once the status is Not Found, a click on the message starts no service.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
