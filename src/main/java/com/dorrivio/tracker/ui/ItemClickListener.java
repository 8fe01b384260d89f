/*
 * The id is a call log _id or a search request _id, depending on the screen.
 */
package com.dorrivio.tracker.ui;

public interface ItemClickListener {
    void onItemClick(int id);
}
