/*
 * Shows one search request and follows it while ContactSearchService works on it. The id filter is
 * built once, and a ContentObserver on CONTACT_URI reloads the row after every write. The service
 * is started last, after the observer and the first load are in place, so no status change is
 * missed.
 */
package com.dorrivio.tracker.ui;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrivio.tracker.loader.TrackerUtils;
import com.dorrivio.tracker.provider.TrackerProvider;
import com.dorrivio.tracker.provider.contact.ContactQuery;
import com.dorrivio.tracker.ui.adapters.SearchResultAdapter;

/**
 * Shows the search request given by the int extra "extra_id" while the lookup service works on it.
 */
public class SearchResultActivity extends Activity {
    private SearchResultAdapter adapter;
    private ContactQuery query;
    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchResultAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // A missing extra gives -1, which matches no row, because AUTOINCREMENT ids start at 1.
        query = new ContactQuery().withIds(new long[]{getIntent().getIntExtra("extra_id", -1)});
        getContentResolver().registerContentObserver(TrackerProvider.CONTACT_URI, false, observer);
        load();
        // The service processes every open request, not only this one.
        TrackerUtils.startReverseLookupService(this);
    }

    private void load() {
        // Only this row is queried again, so the adapter sees its latest status and result.
        adapter.swapCursor(getContentResolver().query(TrackerProvider.CONTACT_URI, null, query.getSelection(), query.getSelectionArgs(), null));
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        adapter.swapCursor(null);
        super.onDestroy();
    }
}
