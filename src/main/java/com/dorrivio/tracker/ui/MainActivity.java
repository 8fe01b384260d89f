/*
 * Builds the launcher screen in code: an AutoCompleteTextView that suggests the phone's contacts,
 * above a RecyclerView of all search requests. A ContentObserver on CONTACT_URI reloads the
 * history whenever a request is saved or updated, so the list follows the lookup service's
 * progress. Tapping a history row opens that request's result. The options menu leads to the call
 * history and country screens.
 */
package com.dorrivio.tracker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;

import com.dorrivio.tracker.provider.TrackerProvider;
import com.dorrivio.tracker.ui.adapters.AddressAdapter;
import com.dorrivio.tracker.ui.adapters.ContactSuggestionAdapter;

/**
 * The launcher screen: a search box that suggests the phone's contacts, and the search history.
 */
public class MainActivity extends Activity implements ContactSelectListener, ItemClickListener {
    private AutoCompleteTextView searchInput;
    private AddressAdapter adapter;
    /**
     * The observer is created while the activity is constructed on the main thread, so its Handler
     * delivers onChange there and load runs on the UI thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both permissions are requested at the start and the answer is not awaited; the contact
        // filter and the call history screen check the grant each time they query.
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, 0);
        searchInput = new AutoCompleteTextView(this);
        searchInput.setHint("Search a contact's number");
        ContactSuggestionAdapter suggestions = new ContactSuggestionAdapter(this, searchInput);
        suggestions.setListener(this);
        suggestions.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // This runs on the filter's worker thread; returning null when there is no text or
                // no contact permission gives no suggestions.
                if (constraint == null || checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                // The text may match anywhere in the name or the number: "Ann" becomes "%Ann%". A
                // typed % or _ acts as a LIKE wildcard.
                String like = "%" + constraint + "%";
                return getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER},
                        Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?", new String[]{like, like}, Phone.DISPLAY_NAME);
            }
        });
        searchInput.setAdapter(suggestions);

        RecyclerView history = new RecyclerView(this);
        history.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(this, history);
        adapter.setListener(this);
        history.setAdapter(adapter);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(searchInput);
        layout.addView(history);
        setContentView(layout);
        // Watching the exact URI is enough because every writer uses CONTACT_URI, and registering
        // before the first load means no change is missed.
        getContentResolver().registerContentObserver(TrackerProvider.CONTACT_URI, false, observer);
        load();
    }

    private void load() {
        // Newest requests come first, by the date each request was saved.
        adapter.swapCursor(getContentResolver().query(TrackerProvider.CONTACT_URI, null, null, null, "date DESC"));
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        // Unregistering first stops further reloads; the adapter is then handed null in place of
        // the history cursor.
        adapter.swapCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, "Call history");
        menu.add(Menu.NONE, 2, Menu.NONE, "Country code");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 1 opens call history; any other item opens the country list.
        startActivity(new Intent(this, item.getItemId() == 1 ? CallHistoryActivity.class : IsdCodeActivity.class));
        return true;
    }

    @Override
    public void onContactSelect(int id) {
        // Clears the search box once a suggestion has been picked.
        searchInput.setText("");
    }

    @Override
    public void onItemClick(int id) {
        // The id is the request's _id, passed under the extra that SearchResultActivity reads.
        startActivity(new Intent(this, SearchResultActivity.class).putExtra("extra_id", id));
    }
}
