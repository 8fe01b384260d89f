/*
 * Stand-in for the ad library's NativeAdCursorAdapter: no ad network, nothing fetched. Each ad
 * slot is a plain placeholder marked "Ad".
 */
package com.phoneutils.crosspromotion;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list over a Cursor with an ad slot (view type 1) after every getShowAdPerItems() data rows,
 * or first in each group when showAdFromTop().
 */
public abstract class NativeAdCursorAdapter extends RecyclerView.Adapter<NativeAdCursorAdapter.ViewHolder> {
    private final Context context;
    private Cursor cursor;

    public NativeAdCursorAdapter(Context context, RecyclerView recyclerView, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }

    protected abstract int getNativeAdHeight();

    protected abstract int getNativeAdWidth();

    protected abstract int getShowAdPerItems();

    protected abstract boolean showAdFromTop();

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    public void swapCursor(Cursor newCursor) {
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        int perAd = getShowAdPerItems();
        return perAd <= 0 ? count : count + (showAdFromTop() ? (count + perAd - 1) / perAd : count / perAd);
    }

    @Override
    public int getItemViewType(int position) {
        int perAd = getShowAdPerItems();
        return perAd > 0 && position % (perAd + 1) == (showAdFromTop() ? 0 : perAd) ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setLayoutParams(new RecyclerView.LayoutParams((int) (getNativeAdWidth() * density), (int) (getNativeAdHeight() * density)));
        return new ViewHolder(ad);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }
        int perAd = getShowAdPerItems();
        cursor.moveToPosition(perAd <= 0 ? position : position - position / (perAd + 1) - (showAdFromTop() ? 1 : 0));
        onBindViewHolder((RecyclerView.ViewHolder) holder, cursor);
    }
}
