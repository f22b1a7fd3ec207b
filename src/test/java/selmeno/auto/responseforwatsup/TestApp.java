/*
 * start applies the requested grants, then builds MainActivity through its full start life cycle.
 * The grants must come before setup because the home screen checks them as it starts. next turns
 * the intent an activity started last into a running activity of the given class.
 */
package selmeno.auto.responseforwatsup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a user does, with or without the contacts permission and notification access. */
class TestApp {

    static MainActivity start(boolean permission, boolean access) {
        Application app = RuntimeEnvironment.getApplication();
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        if (access) {
            // The setting lists package/class for each enabled listener; this single entry names
            // the app's own listener.
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    app.getPackageName() + "/" + MyNotificationListener.class.getName());
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric keeps statics from one test to the next; the app reads this once per process.
        WhatAppManager.db = MainActivity.db;
        return home;
    }

    /** Opens the screen that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes, and so removes, the next started intent from the queue, so a following next call
        // gets the start after it.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
