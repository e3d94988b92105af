/*
 * Routes a push message, given as a string map, to the work it requests. The "type" key picks a
 * handler through MessageType, and the "action" key picks that handler's action enum. Only
 * recognized type and action pairs schedule alarms or enqueue the forum service, and the boolean
 * result reports whether anything was done. For example, {type=birthcontrol, action=refresh}
 * reaches refreshPill and returns true.
 */
package app.push;

import android.content.Intent;
import android.text.TextUtils;

import app.helpers.ForumAlarmHelper;
import app.helpers.PillAlarmScheduler;

import com.zenrelix.reminder.ForumAlarmService;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.model.PillWizardData;

import logging.Logger;

import java.util.Map;

public abstract class MessageDispatcher {
    public static boolean dispatch(Map<String, String> message, PillWizardData data) {
        // Logs the full message map before any checks, including messages that end up unhandled.
        Logger.d(message.toString());
        String type = message.get("type");

        // An empty or missing type skips the switch. A known type returns its handler's result
        // directly, so the "not handled" log below is reached only for empty or unrecognized
        // types.
        if (!TextUtils.isEmpty(type)) {
            MessageType messageType = MessageType.fromString(type);
            switch (messageType) {
                case FORUM:
                    return handleForum(message);
                case NOTIFICATIONS:
                    return handleNotifications(message, data);
                case PILL:
                    return handlePill(message, data);
                default:
                    break;
            }
        }

        Logger.d("message not handled: " + type);
        return false;
    }

    private static boolean handleForum(Map<String, String> message) {
        String action = message.get("action");
        if (!TextUtils.isEmpty(action)) {
            ForumAction forumAction = ForumAction.fromString(action);
            switch (forumAction) {
                case NOTIFICATIONS:
                    return startForumAlarm(message);
            }
        }
        return false;
    }

    private static boolean startForumAlarm(Map<String, String> message) {
        // The intent carries no extras and is enqueued as-is.
        Intent intent = new Intent();
        ForumAlarmService.enqueueWork(ReminderApp.getInstance(), intent);
        return true;
    }

    /**
     * Reschedules both the pill alarm from the given data and the forum alarm.
     */
    private static boolean refreshAll(Map<String, String> message, PillWizardData data) {
        PillAlarmScheduler.scheduleAlarm(data);
        ForumAlarmHelper.scheduleAlarm();
        return true;
    }

    private static boolean handleNotifications(Map<String, String> message, PillWizardData data) {
        String action = message.get("action");
        if (!TextUtils.isEmpty(action)) {
            RefreshAction refreshAction = RefreshAction.fromString(action);
            // Only "refreshall" acts here; "refresh" maps to REFRESH, which has no case, so it
            // returns false.
            switch (refreshAction) {
                case REFRESH_ALL:
                    return refreshAll(message, data);
            }
        }
        return false;
    }

    private static boolean handlePill(Map<String, String> message, PillWizardData data) {
        String action = message.get("action");
        if (!TextUtils.isEmpty(action)) {
            PillAction pillAction = PillAction.fromString(action);
            switch (pillAction) {
                case REFRESH:
                    return refreshPill(message, data);
            }
        }
        return false;
    }

    private static boolean refreshPill(Map<String, String> message, PillWizardData data) {
        PillAlarmScheduler.scheduleAlarm(data);
        return true;
    }
}
