/*
 * Lists the phone's call log and turns a tapped call into a pending search request, then opens
 * that request's result screen. The log is read only when READ_CALL_LOG has been granted;
 * otherwise the adapter gets no cursor and the list stays empty.
 */
package com.dorrivio.tracker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrivio.tracker.loader.TrackerUtils;
import com.dorrivio.tracker.provider.contact.SearchRequestWriter;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.ui.adapters.CallHistoryAdapter;

/**
 * The phone's call log, newest first. A tap searches that call's number.
 */
public class CallHistoryActivity extends Activity implements ItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CallHistoryAdapter adapter = new CallHistoryAdapter(this, recyclerView);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // The permission is checked only here, so a grant made later shows calls only after the
        // screen is created again.
        if (checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            adapter.swapCursor(getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC"));
        }
    }

    @Override
    public void onItemClick(int id) {
        // The id is the call log _id of the tapped row. If that row no longer exists, moveToFirst
        // fails and nothing is saved.
        Cursor call = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls._ID + "=?", new String[]{String.valueOf(id)}, null);
        if (call.moveToFirst()) {
            String dialCode = TrackerUtils.getDialCode(this);
            SearchRequestWriter writer = new SearchRequestWriter();
            // The number is saved as dial code plus national number, the form lookupUnknownAddress
            // expects; with dial code "1", "207-946-0000" becomes "12079460000".
            writer.setNumber(dialCode + TrackerUtils.normalizeNumber(dialCode, call.getString(call.getColumnIndex(CallLog.Calls.NUMBER))));
            // CACHED_NAME may be null for an unknown caller.
            writer.setName(call.getString(call.getColumnIndex(CallLog.Calls.CACHED_NAME)));
            writer.setDate(System.currentTimeMillis());
            writer.setStatus(ContactSearchService.STATUS_PENDING);
            Uri uri = writer.save(this);
            // The new _id is read from the insert URI and passed as the int extra that
            // SearchResultActivity reads.
            startActivity(new Intent(this, SearchResultActivity.class).putExtra("extra_id", Integer.parseInt(uri.getLastPathSegment())));
        }
        call.close();
    }
}
