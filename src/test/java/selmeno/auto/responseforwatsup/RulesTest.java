/*
 * Covers the rule list WhatAppManager and the editor RulesEditor. Each test starts from the home
 * screen with two stored rules: "hi" to "hello" with a 2-second delay, and "bye" to "see you" with
 * none. Tests open the list through the rules button and idle the main looper so the ListView lays
 * out its rows. They then act on rows as a user does and check both the shown rows and the rules
 * read back through getallrules. The last two tests reach the database helper directly.
 */
package selmeno.auto.responseforwatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import selmeno.auto.responseforwatsup.ModelFol.Rules;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private MainActivity home;

    @Before
    public void startWithTwoRules() {
        home = TestApp.start(true, true);
        // addData answers true when the row is stored; storing order is list order, so "hi" is
        // index 0 and "bye" index 1 below.
        assertTrue(MainActivity.db.addData("hi", "hello", 0, "", "", 2, 1, 0, 0, ""));
        assertTrue(MainActivity.db.addData("bye", "see you", 0, "", "", 0, 1, 0, 0, ""));
    }

    private WhatAppManager openList() {
        home.btnrules.performClick();
        WhatAppManager list = TestApp.next(home, WhatAppManager.class);
        // Idling lets the adapter lay out its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(WhatAppManager list, int position) {
        // Idled again before each look-up, so rows rebuilt after a change are the ones read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.lsrules.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEveryRule() {
        WhatAppManager list = openList();
        assertEquals(2, list.lsrules.getChildCount());
        assertEquals("hi", text(row(list, 0), R.id.setrecmsg));
        assertEquals("hello", text(row(list, 0), R.id.setsendmsg));
        assertEquals("bye", text(row(list, 1), R.id.setrecmsg));
        assertEquals("see you", text(row(list, 1), R.id.setsendmsg));
    }

    @Test
    public void rowToggleSwitchesRuleOffAndOn() {
        WhatAppManager list = openList();
        row(list, 0).findViewById(R.id.btnonoff).performClick();
        // Only the toggled rule changes: rule 0 drops to 0 while rule 1 keeps 1, and the row image
        // follows the stored value.
        assertEquals(0, list.getallrules().get(0).getOnoff());
        assertEquals(1, list.getallrules().get(1).getOnoff());
        assertEquals(R.drawable.toggle_off, toggleImage(row(list, 0)));
        row(list, 0).findViewById(R.id.btnonoff).performClick();
        assertEquals(1, list.getallrules().get(0).getOnoff());
        assertEquals(R.drawable.toggle_on, toggleImage(row(list, 0)));
    }

    private static int toggleImage(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btnonoff)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void longPressDeletesRule() {
        WhatAppManager list = openList();
        ListView lv = list.lsrules;
        // Pressed and held, then lifted, as a finger does: the lift must open no rule.
        View first = row(list, 0);
        // The touch point is the middle of the first row in list coordinates, so the press lands
        // on the "hi" rule.
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of fake time is longer than the platform's long-press timeout, so the long
        // press fires before the lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The lift after a long press must not count as a tap, so no editor is started.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(1, list.getallrules().size());
        assertEquals("bye", list.getallrules().get(0).getRecMsg());
        // Both the stored rules and the adapter drop to one, so the shown list is refreshed as
        // well as the database.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("bye", text(row(list, 0), R.id.setrecmsg));
    }

    @Test
    public void addButtonSavesNewRule() {
        WhatAppManager list = openList();
        list.btnadd.performClick();
        Intent started = shadowOf(list).peekNextStartedActivity();
        // The add button starts the editor with "edit" false. peek leaves the intent queued for
        // TestApp.next to take.
        assertFalse(started.getBooleanExtra("edit", true));
        RulesEditor editor = TestApp.next(list, RulesEditor.class);

        editor.edtrecmsg.setText("how are you");
        editor.btnaddrule.performClick();
        // With the reply text empty, the editor toasts and stores nothing.
        assertEquals("Enter Details", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getallrules().size());

        editor.edtsendmsg.setText("fine");
        editor.setdelay.setText("5");
        editor.check2.performClick();
        editor.btnaddrule.performClick();
        // check2, the specific-contact option, is refused too when no contact is picked, and the
        // editor stays open.
        assertEquals("Please Select Contact", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getallrules().size());
        assertFalse(editor.isFinishing());

        // check1 switches back to no contact, so saving succeeds and finishes the editor. The new
        // rule is third: enabled, delay 5, both contact flags 0.
        editor.check1.performClick();
        editor.btnaddrule.performClick();
        assertTrue(editor.isFinishing());
        Rules r = list.getallrules().get(2);
        assertEquals("how are you", r.getRecMsg());
        assertEquals("fine", r.getSendMsg());
        assertEquals(5, r.getDelay());
        assertEquals(1, r.getOnoff());
        assertEquals(0, r.getFspeccon());
        assertEquals(0, r.getFignorcon());
    }

    @Test
    public void tapOnRowEditsThatRule() {
        WhatAppManager list = openList();
        ListView lv = list.lsrules;
        // Clicks position 1 with id 1, the "bye" rule, so the editor is started with "edit" true
        // and filled from that rule.
        lv.performItemClick(row(list, 1), 1, 1);
        Intent started = shadowOf(list).peekNextStartedActivity();
        assertTrue(started.getBooleanExtra("edit", false));
        RulesEditor editor = TestApp.next(list, RulesEditor.class);
        assertEquals("bye", editor.edtrecmsg.getText().toString());
        assertEquals("see you", editor.edtsendmsg.getText().toString());
        assertEquals("0", editor.setdelay.getText().toString());

        editor.edtsendmsg.setText("good night");
        // Saving in edit mode changes that rule in place: the count stays two and the other rule
        // is untouched.
        editor.btnaddrule.performClick();
        assertEquals(2, list.getallrules().size());
        assertEquals("good night", list.getallrules().get(1).getSendMsg());
        assertEquals("hello", list.getallrules().get(0).getSendMsg());
    }

    @Test
    public void failedCopyIsNoSuccess() {
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // An AssetManager with no assets leaves nothing to copy, so createDataBase must
                // end in an Error rather than return as if it had succeeded.
                return new AssetManager();
            }
        };
        // The database file already exists from setup and is deleted first, so createDataBase has
        // to attempt the copy; true confirms the file was there.
        assertTrue(noAssets.deleteDatabase("AutoRespondeWA"));
        assertThrows(Error.class, () -> new DataBaseHelper(noAssets).createDataBase());
    }

    @Test
    public void rulesOutliveANewHelper() {
        // refreshdb replaces MainActivity.db with a new helper, and the list screen's own static
        // field must be pointed at it by hand. The two rules were written to the file, so the new
        // helper still sees them.
        MainActivity.refreshdb(RuntimeEnvironment.getApplication());
        WhatAppManager.db = MainActivity.db;
        assertEquals(2, openList().getallrules().size());
    }
}
