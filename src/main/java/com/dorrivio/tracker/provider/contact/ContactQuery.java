/*
 * Builds an id filter that callers pass to resolver query and update calls as a selection plus its
 * arguments.
 */
package com.dorrivio.tracker.provider.contact;

/**
 * A selection of search requests, with its values as parameters.
 */
public class ContactQuery {
    private String selection;
    private String[] selectionArgs;

    public ContactQuery withIds(long[] ids) {
        StringBuilder marks = new StringBuilder();
        selectionArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            selectionArgs[i] = String.valueOf(ids[i]);
        }
        // The ids {4, 9} give "_id IN (?,?)" with the arguments "4" and "9". Until withIds is
        // called, both fields are null.
        selection = "_id IN (" + marks + ")";
        return this;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
