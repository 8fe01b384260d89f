/*
 * Drives the app's screens under Robolectric, starting from the launcher: contact suggestions,
 * search history, call history and country choice. HostRows stands in for the phone's contacts and
 * call log providers, while TrackerProvider runs for real, so saved requests can be read back
 * through CONTACT_URI. The helpers idle the main looper before views are read and follow a menu
 * item to the screen it starts. They also check that a pending request was stored and its result
 * screen opened with the right id.
 */
package com.dorrivio.tracker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dorrivio.tracker.provider.TrackerProvider;
import com.dorrivio.tracker.provider.contact.ContactCursor;
import com.dorrivio.tracker.provider.contact.SearchRequestWriter;
import com.dorrivio.tracker.services.ContactSearchService;
import com.mango.number.tracker.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the same application context that the activities and TrackerProvider use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the phone holds and Robolectric doesn't: rows that a query answers, by _id where the selection asks for one. */
    static class HostRows extends ContentProvider {
        /**
         * The column names are also the cursor's projection; the projection a query asks for is
         * ignored.
         */
        private final String[] columns;
        private final List<Object[]> rows = new ArrayList<>();

        HostRows(String authority, String... columns) {
            this.columns = columns;
            // Registering on the authority makes the test resolver send that authority's URIs to
            // this provider.
            ShadowContentResolver.registerProviderInternal(authority, this);
        }

        HostRows add(Object... row) {
            rows.add(row);
            return this;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                // A selection that starts with "_id" keeps only the row whose first value equals
                // the first argument. Any other selection, such as the contacts LIKE filter,
                // returns every row. The sort order is ignored, so rows must be added in the order
                // the screen should show them.
                if (selection == null || !selection.startsWith("_id") || row[0].toString().equals(selectionArgs[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing; the screens only read these providers.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static View content(Activity activity) {
        // Idling runs pending layout and observer work, so the views read next are current.
        shadowOf(Looper.getMainLooper()).idle();
        // This is the single view each activity passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Activity open(int menuItem, Class<? extends Activity> screen) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 1 is call history and item 2 is the country list, as MainActivity assigns
        // them.
        shadowOf(main).clickMenuItem(menuItem);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started intent is passed to the next activity so it receives the same extras.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private void assertOpensResultOf(Activity activity, long id) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The int extra must equal the request's _id; -1 would mean it was missing.
        assertEquals(id, next.getIntExtra("extra_id", -1));
    }

    private void assertSavedPendingAndOpened(Activity activity, String number) {
        // Sorting by _id in descending order puts the newest request first.
        ContactCursor request = new ContactCursor(app.getContentResolver().query(TrackerProvider.CONTACT_URI, null, null, null, "_id DESC"));
        request.moveToFirst();
        assertEquals(number, request.getNumber());
        assertEquals(ContactSearchService.STATUS_PENDING, request.getStatus());
        assertOpensResultOf(activity, request.getId());
        request.close();
    }

    @Test
    public void pickingASuggestionSavesAPendingRequestAndOpensItsResult() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The columns "display_name" and "data1" are the values of Phone.DISPLAY_NAME and
        // Phone.NUMBER, which the filter selects.
        new HostRows(ContactsContract.AUTHORITY, "_id", "display_name", "data1").add(7, "Ann Lee", "(650) 253-0000");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoCompleteTextView search = (AutoCompleteTextView) ((ViewGroup) content(activity)).getChildAt(0);
        search.setText("Ann");
        CursorAdapter suggestions = (CursorAdapter) search.getAdapter();
        // Filtering runs on a background thread, so this polls for up to 500 × 10 ms and idles the
        // main looper each time to deliver the results.
        for (int i = 0; i < 500 && suggestions.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View suggestion = suggestions.getView(0, null, null);
        assertEquals("Ann Lee", text(suggestion, R.id.tvName));

        // The click on the suggestion card is expected to store a pending request in
        // dial-code-plus-national form, open its result and empty the search box.
        suggestion.findViewById(R.id.cardLayout).performClick();
        assertSavedPendingAndOpened(activity, "16502530000");
        assertEquals("", search.getText().toString());
    }

    @Test
    public void historyShowsNewestFirstAndOpensTheTappedResult() {
        SearchRequestWriter older = new SearchRequestWriter();
        older.setName("Ann Lee");
        older.setAddress("Mountain View, CA");
        // The dates 1000 and 2000 make the second request the newest, so it comes first in the
        // list.
        older.setDate(1000);
        older.setStatus(ContactSearchService.STATUS_FOUND);
        long olderId = Long.parseLong(older.save(app).getLastPathSegment());
        SearchRequestWriter newer = new SearchRequestWriter();
        newer.setName("Bob");
        newer.setDate(2000);
        newer.setStatus(ContactSearchService.STATUS_NOT_FOUND);
        newer.save(app);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView history = (RecyclerView) ((ViewGroup) content(activity)).getChildAt(1);
        // The not-found request shows a message, while the found one hides the message and shows
        // its address.
        assertEquals("Not Found!", text(history.getChildAt(0), R.id.tvMessage));
        View row = history.getChildAt(1);
        assertEquals("Mountain View, CA", text(row, R.id.tvAddress));
        assertEquals(View.GONE, row.findViewById(R.id.tvMessage).getVisibility());
        row.performClick();
        assertOpensResultOf(activity, olderId);
    }

    @Test
    public void callHistoryShowsCallsAndSearchesTheTappedNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Call dates are set relative to now so the relative-time text is predictable.
        long now = System.currentTimeMillis();
        // Rows are added newest first because HostRows ignores the "date DESC" sort.
        new HostRows(CallLog.AUTHORITY, "_id", "number", "name", "date", "type", "duration")
                .add(1, "+16502530000", "Ann Lee", now - 60000, CallLog.Calls.INCOMING_TYPE, 65)
                .add(2, "207-946-0000", null, now - 120000, CallLog.Calls.MISSED_TYPE, 3725);
        Activity activity = open(1, CallHistoryActivity.class);
        RecyclerView calls = (RecyclerView) content(activity);
        assertEquals("Ann Lee", text(calls.getChildAt(0), R.id.tvName));
        // A call sixty seconds in the past reads "1 minute ago" at minute resolution.
        assertEquals("1 minute ago", text(calls.getChildAt(0), R.id.tvDate));
        View unknown = calls.getChildAt(1);
        // A null name is shown as "Unknown", and the 3725-second duration uses the hour form.
        assertEquals("Unknown", text(unknown, R.id.tvName));
        assertEquals("Duration: 1:02:05", text(unknown, R.id.tvDuration));

        unknown.findViewById(R.id.cardLayout).performClick();
        // The expected number is dial code "1" followed by the national digits of "207-946-0000".
        assertSavedPendingAndOpened(activity, "12079460000");
    }

    @Test
    public void tappingACountryStoresItsDialCodeAndMovesTheMark() {
        RecyclerView countries = (RecyclerView) content(open(2, IsdCodeActivity.class));
        View first = countries.getChildAt(0);
        // The country list is sorted by name, so the first row is expected to be Afghanistan.
        assertEquals("Afghanistan (AF)", text(first, R.id.tvCountry));
        assertEquals(View.GONE, first.findViewById(R.id.ivSelected).getVisibility());

        first.findViewById(R.id.tvCountry).performClick();
        // Idling lets the adapter's click handling and rebinding finish before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        // The preference holds the dial code without "+", while the table row stores "+93".
        assertEquals("93", PreferenceManager.getDefaultSharedPreferences(app).getString("key_dial_code", null));
        assertEquals(View.VISIBLE, countries.getChildAt(0).findViewById(R.id.ivSelected).getVisibility());
    }
}
