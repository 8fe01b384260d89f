/*
 * Keeps AddressAdapter's address, tint and click handling but inflates search_result_item, which
 * must hold every id the holders find.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.mango.number.tracker.callerid.R;

public class SearchResultAdapter extends AddressAdapter {

    public SearchResultAdapter(Context context, RecyclerView recyclerView) {
        super(context,recyclerView);
    }

    @Override
    public int getItemLayout() {
        return R.layout.search_result_item;
    }
}
