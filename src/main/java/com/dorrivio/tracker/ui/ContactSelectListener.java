/*
 * MainActivity implements this to clear the search box after a suggestion is picked.
 */
package com.dorrivio.tracker.ui;

public interface ContactSelectListener {
    void onContactSelect(int id);
}
