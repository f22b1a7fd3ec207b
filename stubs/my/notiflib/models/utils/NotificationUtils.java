/*
 * Stand-in for the notification-reply library my.notiflib, which no registry serves: a small
 * working replacement with only the members this app calls.
 */
package my.notiflib.models.utils;

import android.app.Notification;

import my.notiflib.models.Action;

public class NotificationUtils {

    /**
     * The notification's quick-reply action, the first that takes remote input; null when it has
     * none.
     */
    public static Action getQuickReplyAction(Notification notification, String packageName) {
        if (notification.actions == null) {
            return null;
        }
        for (Notification.Action action : notification.actions) {
            if (action.getRemoteInputs() != null && action.getRemoteInputs().length > 0) {
                return new Action(action);
            }
        }
        return null;
    }
}
