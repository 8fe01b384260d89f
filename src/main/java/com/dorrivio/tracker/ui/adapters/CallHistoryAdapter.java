/*
 * Shows call-log rows in a RecyclerView, with NativeAdCursorAdapter supplying the cursor handling
 * and the rows of view type 1. Each call row shows the number, cached name, relative date,
 * formatted duration and a direction icon. A tap on any of its views passes the call's _ID to the
 * listener set through setListener. The sizing hooks derive their values from the screen's size in
 * dp.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivio.tracker.loader.TrackerUtils;
import com.dorrivio.tracker.ui.ItemClickListener;
import com.mango.number.tracker.callerid.R;
import com.phoneutils.crosspromotion.NativeAdCursorAdapter;

public class CallHistoryAdapter extends NativeAdCursorAdapter {
    private Context context;

    public CallHistoryAdapter(Context context, RecyclerView recyclerView) {
        super(context,recyclerView,null);
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Read when a tap happens, not when the row is bound, so a listener set later still applies to
     * rows already on screen.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getNativeAdHeight() {
        return 150;
    }

    /**
     * Screen width in dp minus 25, cast to int: for 1080 px at density 3.0 this is 360 - 25 = 335.
     */
    @Override
    protected int getNativeAdWidth() {
        return (int) ((context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density) - 25);
    }

    /**
     * Screen height in dp divided by 50 and truncated: 1920 px at density 3.0 gives 640 / 50 =
     * 12.8, returned as 12.
     */
    @Override
    protected int getShowAdPerItems() {
        return (int) ((context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().density) / 50);
    }

    @Override
    protected boolean showAdFromTop() {
        return false;
    }

    /**
     * Holds the row's views, found once when the holder is created so that binding does no
     * lookups.
     */
    public class CallHistoryViewHolder extends NativeAdCursorAdapter.ViewHolder {
        private TextView nameView;
        private TextView numberView;
        private TextView dateView;
        private TextView durationView;
        private ImageView iconView;
        private CardView cardView;

        public CallHistoryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            numberView = (TextView) itemView.findViewById(R.id.tvNumber);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);
            durationView = (TextView) itemView.findViewById(R.id.tvDuration);
            cardView = (CardView) itemView.findViewById(R.id.cardLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindCallItem((ViewHolder) holder, cursor);
    }

    /**
     * Rows whose holder is not a CallHistoryViewHolder, such as those the base class creates, are
     * left untouched. Columns are looked up by their CallLog.Calls names on each bind, so the
     * cursor must carry NUMBER, CACHED_NAME, DATE, TYPE, DURATION and _ID.
     */
    public void bindCallItem(ViewHolder viewHolder, Cursor cursor) {
        if (viewHolder instanceof CallHistoryViewHolder) {
            CallHistoryViewHolder callHistoryViewHolder = (CallHistoryViewHolder) viewHolder;

            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));// for  number
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));// for name
            long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));//for date


            callHistoryViewHolder.numberView.setText(number);
            callHistoryViewHolder.nameView.setText(name);
            callHistoryViewHolder.dateView.setText(TrackerUtils.getRelativeTime(getContext(), date));
            int callType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));//for call type, Incoming or out going.
            int callDuration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));


            // The name is checked after setText: a null or empty cached name leaves the view
            // empty, and it is then replaced with "Unknown".
            if (callHistoryViewHolder.nameView.getText().toString().isEmpty()) {
                callHistoryViewHolder.nameView.setText("Unknown");
            }

            callHistoryViewHolder.durationView.setText("Duration: " + TrackerUtils.formatDuration(callDuration));

            // Only incoming and missed calls get their own icons; any other type, outgoing
            // included, falls to the outgoing icon. For example, MISSED_TYPE selects
            // sym_call_missed.
            switch (callType) {
                default:
                    callHistoryViewHolder.iconView.setImageResource(android.R.drawable.sym_call_outgoing);
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    callHistoryViewHolder.iconView.setImageResource(android.R.drawable.sym_call_incoming);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    callHistoryViewHolder.iconView.setImageResource(android.R.drawable.sym_call_missed);
                    break;
            }
            // Captured as final so the click closure keeps this row's id. A new closure replaces
            // the old one on each bind, so a recycled holder never reports a previous row's id.
            final int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
            View.OnClickListener detailsListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(id);
                }
            };

            // Every visible part of the row and the card share one listener, so a tap anywhere on
            // the row reports the same call.
            callHistoryViewHolder.durationView.setOnClickListener(detailsListener);
            callHistoryViewHolder.nameView.setOnClickListener(detailsListener);
            callHistoryViewHolder.iconView.setOnClickListener(detailsListener);
            callHistoryViewHolder.dateView.setOnClickListener(detailsListener);
            callHistoryViewHolder.numberView.setOnClickListener(detailsListener);
            callHistoryViewHolder.cardView.setOnClickListener(detailsListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // Inflated with a null parent, so the inflater does not apply the layout parameters of the
        // row's root element from the XML.
        return new CallHistoryViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.call_history_item, null));
    }
}
