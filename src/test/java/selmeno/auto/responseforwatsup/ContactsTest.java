/*
 * Checks that the app resolves and stores contacts through the contacts provider, which is
 * registered before each test with Alice and Bob. One test goes through the testing screen and
 * reads the name logged under tag "Number". The other picks a contact for a new rule in
 * RulesEditor, answers the pick request as the system picker would, and reads the saved row back
 * from MainActivity.db. Setup starts the home screen with permission and access, so
 * MainActivity.db is ready.
 */
package selmeno.auto.responseforwatsup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private MainActivity home;
    private Uri alice, bob;

    @Before
    public void startWithContacts() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Each insert answers a phone row URI, numbered from 1, so alice ends in 1 and bob in 2;
        // these URIs are what the pick result hands back.
        alice = contact("Alice", "5551234");
        bob = contact("Bob", "5559876");
        home = TestApp.start(true, true);
    }

    private static Uri contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Takes the newest message under the tag; get throws when nothing was logged with it.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void testScreenLogsContactName() {
        home.btntest.performClick();
        TestingAct test = TestApp.next(home, TestingAct.class);
        // A stored number must log Alice's name, while an unknown number logs as itself.
        test.edtsendmsg.setText("5551234");
        test.btnaddrule.performClick();
        assertEquals("Alice", lastLog("Number"));
        test.edtsendmsg.setText("5550000");
        test.btnaddrule.performClick();
        assertEquals("5550000", lastLog("Number"));
    }

    /** Picks the contact through the option's row, saves a rule and answers the saved row. */
    private Cursor pickAndSave(int option, int row, int requestCode, Uri picked, int shown, String name) {
        RulesEditor editor = Robolectric.buildActivity(RulesEditor.class,
                new Intent().putExtra("edit", false)).setup().get();
        // The option is checked first, then its row is clicked. This must start a phone-contact
        // pick with the option's request code, and the result is delivered straight back with the
        // picked URI.
        editor.findViewById(option).performClick();
        editor.findViewById(row).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.intent.getType());
        assertEquals(requestCode, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(name, ((Button) editor.findViewById(shown)).getText().toString());
        editor.edtrecmsg.setText("hi");
        editor.edtsendmsg.setText("hello");
        editor.setdelay.setText("0");
        editor.btnaddrule.performClick();
        Cursor c = MainActivity.db.getAlldata();
        // The new rule is the last row. Its columns follow addData's argument order shifted by
        // one, so column 10 is the contact name.
        c.moveToLast();
        assertEquals(name, c.getString(10));
        return c;
    }

    @Test
    public void contactPickerSavesPickedContact() {
        // Request code 11 belongs to the specific-contact row and 12 to the ignore row.
        Cursor c = pickAndSave(R.id.check2, R.id.layspeccontact, 11, alice, R.id.edtspeccon, "Alice");
        // The specific-contact option sets column 8 to 1 and leaves the ignore flag in column 9 at
        // 0; the ignore option sets them the other way round.
        assertEquals(1, c.getInt(8));
        assertEquals(0, c.getInt(9));
        c = pickAndSave(R.id.check3, R.id.layignorcontact, 12, bob, R.id.edtigncon, "Bob");
        assertEquals(0, c.getInt(8));
        assertEquals(1, c.getInt(9));
    }
}
