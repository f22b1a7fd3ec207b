/*
 * Everything here is static and keeps no state except what the constructor opens. Each instance
 * opens the preferences file named after the package and takes its own editor, so a value written
 * through one instance's editor and committed is read by any other instance. Tests use this to set
 * the "onoff" switch before a screen or the listener reads it. The static helpers need only a
 * Context and keep nothing between calls.
 */
package selmeno.auto.responseforwatsup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * Shared helpers: the app's preferences, sizes scaled from a 1080 x 1920 design screen, toasts,
 * permission checks, contact look-up and the store page.
 */
public class MyUtils {

    public SharedPreferences pref;

    /**
     * Made once per instance, so changes stay pending until commit or apply is called on this
     * editor.
     */
    public SharedPreferences.Editor editor;

    /**
     * One preferences file for the whole app, whichever context opens it.
     */
    public MyUtils(Context cn) {
        pref = cn.getSharedPreferences(cn.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public static RelativeLayout.LayoutParams getParams(int w, int h, Context cn) {
        DisplayMetrics dm = cn.getResources().getDisplayMetrics();
        // Each side is scaled by the screen's share of the design size, and integer division
        // rounds down. On a 720 x 1280 screen, w = 540 gives 540 * 720 / 1080 = 360, and h = 960
        // gives 960 * 1280 / 1920 = 640.
        return new RelativeLayout.LayoutParams((w * dm.widthPixels) / 1080, (h * dm.heightPixels) / 1920);
    }

    public static void Toast(Context cn, String text) {
        android.widget.Toast.makeText(cn, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static boolean checkPermission(Context cn, String[] permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission that is not granted; an empty array checks
            // nothing and gives true.
            if (ContextCompat.checkSelfPermission(cn, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The display name of the contact with this number, or the given text when none has it.
     */
    public static String getContactName(Context cn, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c = cn.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        // The number itself is the fallback, both when the query gives no cursor and when no row
        // matches, so the caller always gets text back.
        String name = number;
        if (c != null) {
            if (c.moveToFirst()) {
                // Only the first matching row is read; column 0 is DISPLAY_NAME, the single column
                // in the projection.
                name = c.getString(0);
            }
            c.close();
        }
        return name;
    }

    public static void rate(Context cn) {
        String id = cn.getPackageName();
        try {
            // The market scheme is tried first; when no activity handles it, the same store page
            // is opened over https instead.
            cn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            cn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
