/*
 * Fills the drop-down of an AutoCompleteTextView with contacts from a cursor holding a display
 * name and a phone number. Tapping a suggestion writes a pending search request for that number
 * and closes the drop-down. It then passes the new request's row id to the listener and opens
 * SearchResultActivity with the same id. The cursor starts as null and is supplied later through
 * CursorAdapter.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dorrivio.tracker.loader.TrackerUtils;
import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.provider.contact.SearchRequestWriter;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.ui.ContactSelectListener;
import com.dorrivio.tracker.ui.SearchResultActivity;
import com.mango.number.tracker.callerid.R;

public class ContactSuggestionAdapter extends CursorAdapter {
    private ContactSelectListener listener;
    private final AutoCompleteTextView searchInput;
    private Context context;

    public ContactSuggestionAdapter(Context context, AutoCompleteTextView searchInput) {
        // No cursor yet; the true flag asks CursorAdapter to requery automatically when the data
        // changes.
        super(context, null, true);
        this.context = context;
        this.searchInput = searchInput;
    }

    public void setListener(ContactSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View convertView, final Context context, Cursor cursor) {
        // The holder was attached as the tag in newView, so this cast relies on views coming only
        // from newView.
        ContactViewHolder viewHolder = (ContactViewHolder) convertView.getTag();
        final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        final String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        viewHolder.nameView.setText(name);
        viewHolder.numberView.setText(number);
        final View.OnClickListener detailsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dial code is both passed to normalizeNumber and prefixed to its result, so
                // fullNumber is that code followed by the normalized digits.
                String normalized = TrackerUtils.normalizeNumber(TrackerUtils.getDialCode(context), number);
                String fullNumber = TrackerUtils.getDialCode(context) + normalized;

                SearchRequestWriter writer = new SearchRequestWriter();
                ContactModel model = new ContactModel();
                // Fills model from the number when an address can be found. Description, latitude
                // and longitude are written only when that lookup set a non-empty address.
                TrackerUtils.lookupUnknownAddress(fullNumber, model, context);

                writer.setNumber(fullNumber);
                writer.setName(name);
                if(!TextUtils.isEmpty(model.getAddress())){
                    String description = model.getName() + " - " + model.getAddress();
                    writer.setDescription(description);
                    writer.setLatitude(model.getLat());
                    writer.setLongitude(model.getLng());
                }
                writer.setDate(System.currentTimeMillis());
                // Saved as pending with the current time. save returns the new row's Uri, whose
                // last path segment is parsed as the integer id used for both the listener and the
                // "extra_id" extra.
                writer.setStatus(ContactSearchService.STATUS_PENDING);
                Uri uri = writer.save(context);

                searchInput.dismissDropDown();
                if (listener != null) {
                    listener.onContactSelect(Integer.parseInt(uri.getLastPathSegment()));
                }

                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra("extra_id",Integer.parseInt(uri.getLastPathSegment()));
                context.startActivity(intent);
            }
        };
        viewHolder.nameView.setOnClickListener(detailsListener);
        viewHolder.cardView.setOnClickListener(detailsListener);
        viewHolder.numberView.setOnClickListener(detailsListener);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_contact_list, null);
        // Tagging the holder here lets bindView reuse the found views for every recycled row.
        v.setTag(new ContactViewHolder(v));
        return v;
    }

    private static class ContactViewHolder {
        CardView cardView;
        TextView nameView;
        TextView numberView;

        ContactViewHolder(View v) {
            cardView = (CardView) v.findViewById(R.id.cardLayout);
            nameView = (TextView) v.findViewById(R.id.tvName);
            numberView = (TextView) v.findViewById(R.id.tvNumber);
        }
    }
}
