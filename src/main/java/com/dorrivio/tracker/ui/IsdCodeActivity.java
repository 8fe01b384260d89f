/*
 * Lists every row of the country table, sorted by country name, in one RecyclerView. No listener
 * is set here, so IsdCodeAdapter handles taps. The dial code it stores under key_dial_code is what
 * TrackerUtils.getDialCode returns.
 */
package com.dorrivio.tracker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrivio.tracker.provider.TrackerProvider;
import com.dorrivio.tracker.ui.adapters.IsdCodeAdapter;

/**
 * The countries with their dial codes. A tap makes that dial code the one searches use.
 */
public class IsdCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        IsdCodeAdapter adapter = new IsdCodeAdapter(this, true, recyclerView);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // The first query opens the database, which fills the country table when the database is
        // new.
        adapter.swapCursor(getContentResolver().query(TrackerProvider.COUNTRY_URI, null, null, null, "country_name"));
    }
}
