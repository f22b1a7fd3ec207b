/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which belongs to the
 * host and which Robolectric lacks: a small working replacement that tests and the start register
 * with Robolectric.setupContentProvider. It answers only from the contacts put in through insert.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {

    /** Name and number of each contact; a contact's phone row id is its index + 1. */
    private final List<String[]> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Puts in a contact (Contacts.DISPLAY_NAME, Phone.NUMBER) and answers its phone row URI. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        contacts.add(new String[]{values.getAsString(Contacts.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
        return ContentUris.withAppendedId(Phone.CONTENT_URI, contacts.size());
    }

    /**
     * A phone row URI answers that contact; PhoneLookup.CONTENT_FILTER_URI with a number answers
     * the contacts that have it. Columns are those asked for, of Phone.NUMBER and DISPLAY_NAME.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, selectionArgs and sortOrder are ignored here, unlike the platform's contacts
        // provider, which filters and orders by them. A null projection fails here, whereas the
        // platform answers default columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        boolean lookup = uri.getPath().startsWith(PhoneLookup.CONTENT_FILTER_URI.getPath());
        for (int i = 0; i < contacts.size(); i++) {
            String[] contact = contacts.get(i);
            if (lookup ? contact[1].equals(uri.getLastPathSegment()) : ContentUris.parseId(uri) == i + 1) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    if (projection[k].equals(Contacts.DISPLAY_NAME)) {
                        row[k] = contact[0];
                    } else if (projection[k].equals(Phone.NUMBER)) {
                        row[k] = contact[1];
                    }
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the platform's provider answers a MIME type for its URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and answers 0, unlike the platform's provider, which removes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and answers 0, unlike the platform's provider, which updates the
        // matching rows.
        return 0;
    }
}
