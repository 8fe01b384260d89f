/*
 * Lists saved number searches, one per ContactCursor row, on top of NativeAdCursorAdapter, which
 * builds rows of view type 1 itself. Each row shows the number, name, relative date and initials.
 * Its message, progress bar and initial badge change with the search status. A failed search
 * offers a tap that marks the row as searching and starts the reverse lookup service.
 * getItemLayout and bindHistoryItem are the hooks that AddressAdapter and its subclass override to
 * add fields on top of this binding.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivio.tracker.loader.TrackerUtils;
import com.dorrivio.tracker.provider.contact.ContactCursor;
import com.dorrivio.tracker.provider.contact.ContactQuery;
import com.dorrivio.tracker.provider.contact.SearchRequestWriter;
import com.dorrivio.tracker.services.ContactSearchService;
import com.mango.number.tracker.callerid.R;
import com.phoneutils.crosspromotion.NativeAdCursorAdapter;

public class HistoryAdapter extends NativeAdCursorAdapter {
    /**
     * Protected so subclasses can reach resources and inflate with the same context.
     */
    protected Context context;

    public HistoryAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
        this.context = context;
    }

    /**
     * Layout inflated for non-base rows; a subclass that overrides it must keep every id the
     * holders look up.
     */
    public int getItemLayout() {
        return R.layout.history_item;
    }

    @Override
    protected int getNativeAdHeight() {
        return 150;
    }

    /**
     * Screen width in dp minus 15: for 1080 px at density 3.0 this is 360 - 15 = 345.
     */
    @Override
    protected int getNativeAdWidth() {
        return (int) ((context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density) - 15);
    }

    /**
     * Screen height in dp over 70, truncated: 640 dp gives 9.
     */
    @Override
    protected int getShowAdPerItems() {
        return (int) ((context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().density) / 70);
    }

    @Override
    protected boolean showAdFromTop() {
        return false;
    }

    public class HistoryViewHolder extends NativeAdCursorAdapter.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView dateView;
        public TextView messageView;
        public TextView initialView;
        public ProgressBar progressBar;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            numberView = (TextView) itemView.findViewById(R.id.tvNumber);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);
            messageView = (TextView) itemView.findViewById(R.id.tvMessage);
            initialView = (TextView) itemView.findViewById(R.id.tvInitial);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindHistoryItem((ViewHolder) holder, cursor);
    }

    /**
     * Each status branch sets the visibility of the message, progress bar and initial badge
     * together, because a recycled holder keeps whatever the previous row left.
     */
    public void bindHistoryItem(ViewHolder viewHolder, Cursor data) {
        if (viewHolder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
            ContactCursor contact = new ContactCursor(data);
            historyViewHolder.numberView.setText(contact.getNumber());
            historyViewHolder.nameView.setText(contact.getName());
            historyViewHolder.dateView.setText(TrackerUtils.getRelativeTime(context, contact.getDate()));
            if (contact.getStatus() == ContactSearchService.STATUS_NOT_FOUND) {
                historyViewHolder.messageView.setVisibility(View.VISIBLE);
                historyViewHolder.messageView.setText("Not Found!");
                // Cleared so that a retry handler from a failed row this holder showed before
                // cannot fire here.
                historyViewHolder.messageView.setOnClickListener(null);
                historyViewHolder.messageView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                historyViewHolder.progressBar.setVisibility(View.GONE);
                historyViewHolder.initialView.setVisibility(View.VISIBLE);
            } else if (contact.getStatus() == ContactSearchService.STATUS_FAILED) {
                historyViewHolder.messageView.setVisibility(View.VISIBLE);
                historyViewHolder.messageView.setText("Search Failed! Retry");
                historyViewHolder.messageView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                historyViewHolder.progressBar.setVisibility(View.GONE);
                historyViewHolder.initialView.setVisibility(View.VISIBLE);
                // Only the row id is captured, so a tap retries just this one search. The row is
                // set to SEARCHING through a query on that id, and then the lookup service is
                // started to process it.
                final long id = contact.getId();
                historyViewHolder.messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchRequestWriter writer = new SearchRequestWriter();
                        writer.setStatus(ContactSearchService.STATUS_SEARCHING);
                        writer.requestSearch(context, new ContactQuery().withIds(new long[]{id}));
                        TrackerUtils.startReverseLookupService(context);
                    }
                });
            } else if (contact.getStatus() == ContactSearchService.STATUS_SEARCHING) {
                historyViewHolder.messageView.setVisibility(View.VISIBLE);
                historyViewHolder.messageView.setText("Searching...");
                historyViewHolder.messageView.setOnClickListener(null);
                historyViewHolder.messageView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                historyViewHolder.progressBar.setVisibility(View.VISIBLE);
                historyViewHolder.initialView.setVisibility(View.GONE);
            } else {
                historyViewHolder.messageView.setVisibility(View.GONE);
                historyViewHolder.progressBar.setVisibility(View.GONE);
                historyViewHolder.initialView.setVisibility(View.VISIBLE);
            }
            // Initials are set in every branch, even while the badge is hidden during a search.
            historyViewHolder.initialView.setText(TrackerUtils.getInitials(contact.getName()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 goes to the base class; every other type gets a history row.
        if (viewType == 1) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(context).inflate(getItemLayout(), null);
        return new HistoryViewHolder(view);
    }
}
