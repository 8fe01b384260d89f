/*
 * Serves two SQLite tables through content URIs and picks the table from the URI's first path
 * segment, so any later segments or ids are ignored. The database opens on the first query or
 * write, and creating it fills the country table with every region libphonenumber supports. Each
 * insert, update and delete notifies observers of the exact URI it was given, and each query
 * registers for its URI. Screens that watch CONTACT_URI therefore reload after SearchRequestWriter
 * changes a row.
 */
package com.dorrivio.tracker.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * The app's database: the search requests in "contact" and the dial codes in "country". The first
 * path segment of a uri names the table.
 */
public class TrackerProvider extends ContentProvider {
    public static final Uri CONTACT_URI = Uri.parse("content://com.mango.number.tracker.callerid.provider/contact");
    public static final Uri COUNTRY_URI = Uri.parse("content://com.mango.number.tracker.callerid.provider/country");
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the file; onCreate below runs on the first
        // getReadableDatabase or getWritableDatabase call, when the file is new.
        helper = new SQLiteOpenHelper(getContext(), "tracker.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // status defaults to 0, which is ContactSearchService.STATUS_PENDING, so a row
                // inserted without a status is a pending request.
                db.execSQL("CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, description TEXT,"
                        + " address TEXT, latitude REAL, longitude REAL, date INTEGER, status INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE country (_id INTEGER PRIMARY KEY AUTOINCREMENT, country_name TEXT, country_code TEXT, dial_code TEXT)");
                PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                for (String region : util.getSupportedRegions()) {
                    ContentValues values = new ContentValues();
                    // Names follow the default locale at the moment the database is created, and
                    // nothing here rewrites them later. The region "AF", for example, is stored as
                    // "af" with "+93".
                    values.put("country_name", new Locale("", region).getDisplayCountry());
                    values.put("country_code", region.toLowerCase(Locale.ROOT));
                    values.put("dial_code", "+" + util.getCountryCodeForRegion(region));
                    db.insert("country", null, values);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The first segment goes to SQLite as the table name unchanged, so only "contact" and
        // "country" URIs name real tables.
        Cursor cursor = helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and then the returned URI ends in -1.
        long id = helper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // Callers read the new _id back from the last segment of this URI.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(uri.getPathSegments().get(0), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
