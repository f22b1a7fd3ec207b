/*
 * Stand-in for the notification-reply library my.notiflib, which no registry serves: a small
 * working replacement with only the members this app calls.
 */
package my.notiflib.models;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A notification's quick-reply action.
 */
public class Action {

    private final Notification.Action action;

    public Action(Notification.Action action) {
        this.action = action;
    }

    /**
     * Answers the notification: the text goes in as the result of each of the action's remote
     * inputs, and the action's PendingIntent is sent with them.
     */
    public void sendReply(Context context, String msg) throws PendingIntent.CanceledException {
        RemoteInput[] inputs = action.getRemoteInputs();
        Bundle results = new Bundle();
        for (RemoteInput input : inputs) {
            results.putCharSequence(input.getResultKey(), msg);
        }
        Intent intent = new Intent();
        RemoteInput.addResultsToIntent(inputs, intent, results);
        action.actionIntent.send(context, 0, intent);
    }
}
