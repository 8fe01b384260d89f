/*
 * Extends the history list so each contact row also shows its stored address and reports taps by
 * contact id. Row views are inflated through getItemLayout, bound first by
 * HistoryAdapter.bindHistoryItem and then given the address and id here. The initial badge is
 * tinted after the base class's positional bind has run. The click listener is held by the adapter
 * and read at the moment of a tap, so it can be set after rows already exist.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivio.tracker.loader.TrackerUtils;
import com.dorrivio.tracker.provider.contact.ContactCursor;
import com.dorrivio.tracker.ui.ItemClickListener;
import com.mango.number.tracker.callerid.R;

public class AddressAdapter extends HistoryAdapter {
    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private ItemClickListener listener;

    public AddressAdapter(Context context, RecyclerView recyclerView) {
        super(context,recyclerView);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Inner rather than static, so onClick reads the adapter's current listener. contactId is
     * rewritten on every bind, so a recycled holder reports the id of the row it now shows.
     */
    public class AddressViewHolder extends HistoryViewHolder implements View.OnClickListener {
        public TextView addressView;
        public int contactId;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.tvAddress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(contactId);
            }
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            return super.onCreateViewHolder(parent, viewType);
        }
        // Inflated through getItemLayout so subclasses can swap the layout while keeping this
        // holder; every view id the holders look up must exist in that layout.
        View view = LayoutInflater.from(context).inflate(getItemLayout(), null);
        return new AddressViewHolder(view);
    }

    @Override
    public void bindHistoryItem(ViewHolder viewHolder, Cursor data) {
        super.bindHistoryItem(viewHolder, data);
        if (viewHolder instanceof AddressViewHolder) {
            ContactCursor contact = new ContactCursor(data);
            AddressViewHolder addressViewHolder = (AddressViewHolder) viewHolder;
            // An empty address and the literal text "null" both count as absent. The view is set
            // to GONE so that text from a row this holder showed earlier does not stay visible.
            if (!TextUtils.isEmpty(contact.getAddress()) && !contact.getAddress().equals("null")) {
                addressViewHolder.addressView.setText(contact.getAddress());
                addressViewHolder.addressView.setVisibility(View.VISIBLE);
            } else {
                addressViewHolder.addressView.setVisibility(View.GONE);
            }
            // Narrowed from long to int for onItemClick; an id above Integer.MAX_VALUE would wrap.
            addressViewHolder.contactId = (int) contact.getId();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindHistoryItem((ViewHolder) holder, cursor);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
            // mutate() gives this row its own drawable state, so tinting one badge does not
            // recolour others built from the same background resource. The colour is picked from
            // the adapter position.
            if(addressViewHolder.initialView.getBackground() != null) {
                // tint the initial's background with the marker colour of this row
                DrawableCompat.setTint(addressViewHolder.initialView.getBackground().mutate(), TrackerUtils.getMarkerColor(context, position));
            }
        }
    }
}
