/*
 * Drives the notification listener end to end under Robolectric. Each test stores reply rules in
 * the app database, posts a messenger-style notification that carries a quick-reply action, and
 * advances the main looper's fake clock. It then reads the replies back from the broadcasts that
 * the action's PendingIntent sent. Setup resets the database through MainActivity.refreshdb and
 * builds a fresh listener service, so rules and pending replies do not carry over between tests.
 */
package selmeno.auto.responseforwatsup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MyNotificationListener listener;

    @Before
    public void startListener() {
        MainActivity.refreshdb(app);
        listener = Robolectric.buildService(MyNotificationListener.class).create().get();
    }

    /**
     * Arguments go to addData in this order: received text, reply text, a zero and two empty
     * strings, delay in seconds, enabled flag, specific-contact flag, ignore flag, contact name.
     */
    private static void rule(String rec, String send, int delay, int onoff, int spec, int ignore, String contact) {
        MainActivity.db.addData(rec, send, 0, "", "", delay, onoff, spec, ignore, contact);
    }

    /** A message from the sender, posted as the messenger does, with a quick-reply action. */
    private StatusBarNotification post(String sender, String text) {
        // The PendingIntent is mutable so that RemoteInput results can be filled into it when it
        // is sent. Its plain broadcast intent is where replies() finds the text.
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE);
        Notification.Action action = new Notification.Action.Builder(0, "Reply", reply)
                .addRemoteInput(new RemoteInput.Builder("text").build()).build();
        Notification n = new Notification.Builder(app, "chats")
                .setContentTitle(sender).setContentText(text).addAction(action).build();
        // Posted under package com.whatsapp, with the sender as content title and the message as
        // content text; rules are matched against these.
        StatusBarNotification sbn = new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0, n,
                Process.myUserHandle(), null, 0);
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    private static void wait(int millis) {
        // Runs every main-looper task due within this many milliseconds of fake time, so delayed
        // replies are sent without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The replies sent since the start, as the messenger receives them. */
    private List<String> replies() {
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Each broadcast carries the reply under "text", the result key that post gave its
            // RemoteInput.
            sent.add(RemoteInput.getResultsFromIntent(i).getCharSequence("text").toString());
        }
        return sent;
    }

    @Test
    public void generalRuleRepliesAfterItsDelay() {
        rule("hi", "hello", 2, 1, 0, 0, "");
        post("Alice", "hi");
        // A delay of 2 means 2000 ms: nothing is sent at 1999 ms, and one more millisecond
        // releases the reply.
        wait(1999);
        assertEquals(List.of(), replies());
        wait(1);
        assertEquals(List.of("hello"), replies());
    }

    @Test
    public void noReplyWithoutAnEnabledMatchingRule() {
        rule("hi", "hello", 0, 1, 0, 0, "");
        // An onoff of 0 disables this rule, so even a matching "bye" gets no reply; "what" matches
        // no rule at all.
        rule("bye", "see you", 0, 0, 0, 0, "");
        post("Alice", "what");
        wait(1000);
        post("Alice", "bye");
        wait(1000);
        assertEquals(List.of(), replies());
    }

    @Test
    public void contactRulesOverrideAndIgnore() {
        rule("hi", "hello", 0, 1, 0, 0, "");
        // Alice's specific-contact rule wins over the general rule with the same text, while Bob
        // still gets the general reply.
        rule("hi", "hello Alice", 0, 1, 1, 0, "Alice");
        post("Alice", "hi");
        wait(1000);
        post("Bob", "hi");
        wait(1000);
        assertEquals(List.of("hello Alice", "hello"), replies());

        // An ignore rule for Bob stops replies to him, so the count stays at the two earlier
        // replies.
        rule("", "", 0, 1, 0, 1, "Bob");
        post("Bob", "hi");
        wait(1000);
        assertEquals(2, replies().size());
    }

    @Test
    public void pendingReplyIsNotSentToTheNextChat() {
        rule("hi", "hello", 2, 1, 0, 0, "");
        // The notification is removed before its 2-second delay ends. Bob's message matches
        // nothing, so after 3000 ms no reply may reach either chat.
        listener.onNotificationRemoved(post("Alice", "hi"));
        post("Bob", "what");
        wait(3000);
        assertEquals(List.of(), replies());
    }

    @Test
    public void masterSwitchOffSendsNothing() {
        rule("hi", "hello", 0, 1, 0, 0, "");
        // The switch is committed to preferences before the post, so the listener reads false.
        new MyUtils(app).editor.putBoolean("onoff", false).commit();
        post("Alice", "hi");
        wait(1000);
        assertEquals(List.of(), replies());
    }
}
