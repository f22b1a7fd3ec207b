/*
 * Exercises MainActivity as started through TestApp, with or without the contacts permission and
 * notification-listener access. It covers what the screen asks for when access is missing, the
 * master on/off switch, the rules and rate buttons, and the manifest's listener registration.
 * Started activities are read from the activity's shadow queue, toasts from ShadowToast, and
 * images by the resource id each drawable was created from.
 */
package selmeno.auto.responseforwatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int image(ImageView v) {
        // Gives the drawable resource the view shows, so tests compare R.drawable ids rather than
        // pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The actions of the intents the screen started since the last call. */
    private static List<String> started(MainActivity a) {
        List<String> actions = new ArrayList<>();
        // Drains the queue: each getNextStartedActivity call removes one intent, so a later call
        // to started answers only newer starts.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void startWithoutAccessAsksForIt() {
        MainActivity a = TestApp.start(false, false);
        // Without either grant the screen toasts, opens listener settings and requests
        // READ_CONTACTS; contains allows other starts alongside the settings screen.
        assertEquals("Need to Give Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(started(a).contains("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void masterSwitchTurnsRepliesOffAndOn() {
        MainActivity a = TestApp.start(true, true);
        // Each click flips the stored "onoff" value and the button image. The defaults passed to
        // getBoolean are the opposite of the expected value, so a missing key fails the check.
        a.btnonoff.performClick();
        assertFalse(a.my.pref.getBoolean("onoff", true));
        assertEquals(R.drawable.off, image(a.btnonoff));
        a.btnonoff.performClick();
        assertTrue(a.my.pref.getBoolean("onoff", false));
        assertEquals(R.drawable.on, image(a.btnonoff));
    }

    @Test
    public void masterSwitchStaysOffWithoutPermission() {
        // With the switch stored off and no contacts permission, a click must leave it off.
        new MyUtils(app).editor.putBoolean("onoff", false).commit();
        MainActivity a = TestApp.start(false, true);
        a.btnonoff.performClick();
        assertFalse(a.my.pref.getBoolean("onoff", true));
        assertEquals(R.drawable.off, image(a.btnonoff));
    }

    @Test
    public void rulesButtonOpensListOnlyWithAccess() {
        MainActivity a = TestApp.start(true, true);
        a.btnrules.performClick();
        assertEquals(WhatAppManager.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Emptying the enabled listeners removes access, so the same button now starts only the
        // settings screen.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        a.btnrules.performClick();
        assertEquals(List.of("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), started(a));
    }

    @Test
    public void rateButtonOpensStorePage() {
        MainActivity a = TestApp.start(true, true);
        a.btnmore.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), i.getDataString());
    }

    @Test
    public void manifestRegistersNotificationListener() {
        // Exactly one manifest service may answer the listener interface, and it must be
        // MyNotificationListener.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE), 0);
        assertEquals(1, found.size());
        assertEquals(MyNotificationListener.class.getName(), found.get(0).serviceInfo.name);
    }
}
