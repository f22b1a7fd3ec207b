/*
 * Notification listener that answers incoming WhatsApp messages with the user's stored auto-reply
 * rules. For each posted notification it reads the "onoff" preference, reopens the rule database
 * and takes the title, text and sender name from the notification extras. It drops the message
 * when the sender matches an enabled ignore-contact rule. Otherwise it looks for an exact,
 * case-insensitive text match, first among enabled general rules and then among enabled rules for
 * that sender, and the later match wins. The reply is then scheduled after that rule's delay, and
 * count keeps another reply from being scheduled until the pending one runs or a notification is
 * removed.
 */
package selmeno.auto.responseforwatsup;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import my.notiflib.models.Action;
import my.notiflib.models.utils.NotificationUtils;

import selmeno.auto.responseforwatsup.ModelFol.Rules;

public class MyNotificationListener extends NotificationListenerService {
    String TAG = "NOTIFICATION";
    /**
     * Compared case-insensitively with the posting package; notifications from other packages are
     * logged but never answered.
     */
    String WhatsAppPkg = "com.whatsapp";
    Context cn;
    DataBaseHelper db;
    Boolean onoff;

    @Override
    public void onListenerConnected() {
        Log.e(TAG, "Listener Connect");
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        Log.e(TAG, "Listener Disconnect");
        super.onListenerDisconnected();
    }

    /**
     * Zero means no reply is pending, and onNotificationPosted only matches rules while it is
     * zero. It is set to 1 when a reply is scheduled.
     */
    int count = 0;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        MyUtils my = new MyUtils(this.getApplicationContext());
        // Read on every notification, so toggling the switch in MainActivity takes effect on the
        // next message.
        onoff = my.pref.getBoolean("onoff", true);

        Log.e(TAG, "on off : " + onoff);

        if (!onoff) {
            return;
        }
        cn = this;
        // Reopened on every notification, so rule edits made in the app apply without restarting
        // the service.
        refreshdb(cn);
        alonrules.clear();
        alonrules = getonRules();

        Log.e(TAG, "**********  onNotificationPosted\n\n");
        PackageName = sbn.getPackageName();

        Notification n = sbn.getNotification();
        Bundle b = n.extras;

        try {
            b.get("android.people");
            Log.e("", "");
        } catch (Exception e) {

        }

        // String.valueOf turns a missing extra into the text "null", so the comparisons below
        // never get a Java null from title or text.
        String title = String.valueOf(n.extras.get("android.title"));
        String text = String.valueOf(n.extras.get("android.text"));
        String msg = String.valueOf(n.extras.get("android.messages"));
        String ctmsg = String.valueOf(n.extras.get("msg"));
        // null when the notification has no selfDisplayName, so that the title names the sender.
        String selfDisplayName = Objects.toString(n.extras.get("android.selfDisplayName"), null);
        String subtext = String.valueOf(n.extras.get("android.subText"));
        String infotext = String.valueOf(n.extras.get("android.infoText"));
        String summaryText = String.valueOf(n.extras.get("android.summaryText"));
        String conversationTitle = String.valueOf(n.extras.get("android.conversationTitle"));
        String bigText = String.valueOf(n.extras.get("android.bigText"));
        String ccall = String.valueOf(n.extras.get("call"));

        Log.e(TAG, "title : " + title);
        Log.e(TAG, "text : " + text);
        Log.e(TAG, "msg : " + msg);
        Log.e(TAG, "ctmsg : " + ctmsg);
        Log.e(TAG, "selfDisplayName : " + selfDisplayName);
        Log.e(TAG, "subtext : " + subtext);
        Log.e(TAG, "infotext : " + infotext);
        Log.e(TAG, "summaryText : " + summaryText);
        Log.e(TAG, "conversationTitle : " + conversationTitle);
        Log.e(TAG, "bigText : " + bigText);

        Log.e(TAG, "ccall : " + ccall);

        // While a reply is pending, every notification is skipped.
        if (count == 0) {
            // A notification without actions is skipped, because the reply is sent through one of
            // its actions.
            if (n.actions == null) {
                return;
            } else if (PackageName.equalsIgnoreCase(WhatsAppPkg)) {

                int ign = 0;

                for (Rules rules : getignorecon()) {

                    String contact = rules.getContactname();

                    // The sender is selfDisplayName when present, otherwise the title. A title
                    // containing "messages" gives null, which equalsIgnoreCase never matches, so
                    // such a title matches no contact rule. For example, the title "Alice" gives
                    // "Alice".
                    String conname;
                    if (selfDisplayName == null) {
                        conname = title;
                        if (title.contains("messages")) {
                            conname = selfDisplayName;
                        }
                    } else {
                        conname = selfDisplayName;
                    }

                    if (contact.equalsIgnoreCase(conname)) {
                        ign = 1;

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                count = 0;
                            }
                        }, 500);

                        break;

                    }
                }

                // An ignored sender gets no reply, even when a general rule would match.
                if (ign == 1) {
                    return;
                }

                Notification notification = sbn.getNotification();

                ArrayList<Rules> onlyOnrules = getOnlyOnRules();

                ArrayList<Rules> onspeccon = getspeccontact();

                // Cleared first, so that only a rule matching this notification sets the reply.
                sendMsg = null;

                // The whole text must equal the rule text apart from case. For example, rule "hi"
                // matches "Hi" but not "hi there". The first match supplies the reply and its
                // delay in seconds.
                for (Rules r : onlyOnrules) {

                    String rec = r.getRecMsg();

                    if (text.equalsIgnoreCase(rec)) {
                        sendMsg = r.getSendMsg();
                        delay = r.getDelay();
                        break;
                    }


                }


                // Runs after the general rules, so a matching contact rule replaces any general
                // reply and delay.
                for (Rules r : onspeccon) {

                    String contact = r.getContactname();

                    String conname;
                    if (selfDisplayName == null) {
                        conname = title;
                        if (title.contains("messages")) {
                            conname = selfDisplayName;
                        }
                    } else {
                        conname = selfDisplayName;
                    }

                    if (contact.equalsIgnoreCase(conname)) {

                        String rec = r.getRecMsg();

                        if (text.equalsIgnoreCase(rec)) {
                            sendMsg = r.getSendMsg();
                            delay = r.getDelay();
                            break;
                        }
                    }

                }


                // sendMsg is a field and stays set until the delayed runnable sends and clears it,
                // or the next notification that reaches the rules clears it.
                if (sendMsg != null) {
                    // Set before scheduling, so notifications arriving during the delay are
                    // skipped.
                    count = count + 1;
                    scheduleReply(notification);
                }


            }
        }


    }

    String PackageName;
    /**
     * Seconds, copied from the matched rule and read by scheduleReply.
     */
    int delay = 0;

    String sendMsg;

    Action replyAction;

    /**
     * Posts the send to the main looper after delay seconds; a delay of 5 runs the send 5000 ms
     * later.
     */
    public void scheduleReply(Notification notification) {

        System.out.println("aaa : method call" + delay);

        Log.e("Hand", "Hand");
        Log.e("Delay", "" + delay);

        Handler h = new Handler(Looper.getMainLooper());

        // The action is taken from the notification now, and the runnable uses it later through
        // replyAction.
        replyAction = NotificationUtils.getQuickReplyAction(notification, PackageName);


        h.postDelayed(new Runnable() {

            public void run() {

                System.out.println("aaa : ok");

                Log.e("Hand", "Run");

                try {

                    // sendMsg is read when the runnable runs, not when it was posted. Clearing it
                    // after the send stops the same text from being sent again by this runnable.
                    if (sendMsg != null) {

                        replyAction.sendReply(cn, sendMsg);

                        sendMsg = null;

                    }

                    // Reset in both outcomes so that the next notification can be matched.
                    count = 0;

                } catch (PendingIntent.CanceledException e1) {
                    count = 0;
                    Log.e("Hand", "ERR");
                    e1.printStackTrace();
                }

            }

        }, delay * 1000);
    }


    /**
     * Gives this service its own helper; the asset database is copied only when none exists yet.
     */
    public void refreshdb(Context cn) {
        db = new DataBaseHelper(cn);
        try {
            db.createDataBase();
            db.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    ArrayList<Rules> alonrules = new ArrayList<>();

    /**
     * Enabled rules with both contact flags at 0, which are the general rules. Columns are read by
     * position 0 to 10 in the Rules constructor's order, so the table's column order must match.
     */
    public ArrayList<Rules> getOnlyOnRules() {
        ArrayList<Rules> alrules = new ArrayList<>();
        Cursor c = db.getOnlyOnOffRule(1);

        if (c.moveToFirst()) {
            do {

                int id = c.getInt(0);
                String recMsg = c.getString(1);
                String sendMsg = c.getString(2);
                int matchtype = c.getInt(3);
                String lat = c.getString(4);
                String lng = c.getString(5);
                int delay = c.getInt(6);
                int onoff = c.getInt(7);
                int fspeccon = c.getInt(8);
                int figncon = c.getInt(9);
                String contact = c.getString(10);

                Rules r = new Rules(id, recMsg, sendMsg, matchtype, lat, lng, delay, onoff, fspeccon, figncon, contact);

                alrules.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return alrules;
    }

    /**
     * Every enabled rule, whatever its contact flags.
     */
    public ArrayList<Rules> getonRules() {


        ArrayList<Rules> alrules = new ArrayList<>();
        Cursor c = db.getOnOffRule(1);

        if (c.moveToFirst()) {
            do {

                int id = c.getInt(0);
                String recMsg = c.getString(1);
                String sendMsg = c.getString(2);
                int matchtype = c.getInt(3);
                String lat = c.getString(4);
                String lng = c.getString(5);
                int delay = c.getInt(6);
                int onoff = c.getInt(7);
                int fspeccon = c.getInt(8);
                int figncon = c.getInt(9);
                String contact = c.getString(10);

                Rules r = new Rules(id, recMsg, sendMsg, matchtype, lat, lng, delay, onoff, fspeccon, figncon, contact);

                alrules.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return alrules;
    }

    /**
     * Enabled rules whose ignore-contact flag is 1; their contact names are the senders who get no
     * reply.
     */
    public ArrayList<Rules> getignorecon() {
        ArrayList<Rules> alrules = new ArrayList<>();
        Cursor c = db.getonoffignorcon(1, 1);

        if (c.moveToFirst()) {
            do {

                int id = c.getInt(0);
                String recMsg = c.getString(1);
                String sendMsg = c.getString(2);
                int matchtype = c.getInt(3);
                String lat = c.getString(4);
                String lng = c.getString(5);
                int delay = c.getInt(6);
                int onoff = c.getInt(7);
                int fspeccon = c.getInt(8);
                int figncon = c.getInt(9);
                String contact = c.getString(10);

                Rules r = new Rules(id, recMsg, sendMsg, matchtype, lat, lng, delay, onoff, fspeccon, figncon, contact);

                alrules.add(r);

            } while (c.moveToNext());
        }
        c.close();

        return alrules;

    }

    /**
     * Enabled rules whose specific-contact flag is 1; they apply only when the sender's name
     * matches their contact name.
     */
    public ArrayList<Rules> getspeccontact() {
        ArrayList<Rules> alrules = new ArrayList<>();

        Cursor c = db.getonofffspeccon(1, 1);


        if (c.moveToFirst()) {
            do {

                int id = c.getInt(0);
                String recMsg = c.getString(1);
                String sendMsg = c.getString(2);
                int matchtype = c.getInt(3);
                String lat = c.getString(4);
                String lng = c.getString(5);
                int delay = c.getInt(6);
                int onoff = c.getInt(7);
                int fspeccon = c.getInt(8);
                int figncon = c.getInt(9);
                String contact = c.getString(10);

                Rules r = new Rules(id, recMsg, sendMsg, matchtype, lat, lng, delay, onoff, fspeccon, figncon, contact);

                alrules.add(r);

            } while (c.moveToNext());
        }
        c.close();
        return alrules;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "********** onNOtificationRemoved");
        Log.i(TAG, "ID :" + sbn.getId() + "\t" + sbn.getNotification().tickerText + "\t" + sbn.getPackageName());
        // A removal from any package resets count, so the next notification is handled even while
        // a scheduled reply is still waiting.
        count = 0;
    }
}
