/*
 * Schedules reminder broadcasts and posts and clears status-bar notifications. setEnsureNotifies
 * sets AlarmManager alarms that broadcast ACTION_ALARM to GameAlarmReceiver, and showNotification
 * posts a notification whose tap opens the given activity. showNotification caches the
 * NotificationManager in a static field, and the clear methods share it and do nothing until it
 * has been set. The channel id and name are used only on Android O and later.
 */
package com.sd.platform;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sd.speedcar.GameAlarmReceiver;

import java.util.Calendar;

public class NotificationHelper {

    public static String ACTION_ALARM = "com.sd.speed.car.android.intent.action.ALARM";

    /**
     * Set by showNotification and reset to null by clearNotification(Context), so after a clear
     * the next show fetches the service again.
     */
    private static NotificationManager notificationManager = null;

    static String channelID = "SpeedCar_01";
    static String channelName = "SpeedCarChannel";

    /**
     * Example: called at 10:00 on day D, this schedules alarms at 19:00 on D, D+1, D+2 and D+3,
     * local time.
     */
    public static void setEnsureNotifies(Context ctx) {
        Intent intent = new Intent(ctx, GameAlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        // Lets the broadcast reach the receiver even while the app is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 19) {
        }

        // Sets the time to today at exactly 19:00:00.000; the loop then advances it one day after
        // each alarm.
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // one alarm at 19:00 on each of the next four days
        for (int i = 0; i < 4; ++i) {
            // Distinct request codes 100 to 103 keep the four pending intents separate, and
            // FLAG_UPDATE_CURRENT makes a repeat call replace those same four instead of adding
            // more.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 100 + i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // RTC alarms do not wake a sleeping device; they are delivered when it next wakes.
            am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * All id arguments are resource ids: two drawables for the icons and two strings for the title
     * and text.
     */
    public static void showNotification(Context ctx, int requestCode, int idSmall, int idLarge, int idTitle, int idMessage, Class target) {
        Intent intent = new Intent(ctx, target);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(ctx, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        if (notificationManager == null) {
            // Uses the application context, so the cached manager does not hold on to the caller.
            notificationManager = (NotificationManager) ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String title = ctx.getResources().getString(idTitle);
        String contentText = ctx.getResources().getString(idMessage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel with an existing id leaves that channel in place, so calling this
            // on every post is harmless.
            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder notificationBuilder = new Notification.Builder(ctx, channelID)
                    .setSmallIcon(idSmall)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), idLarge))
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(contentText);
            // The title resource id doubles as the notification id, so a new notification with the
            // same title replaces the earlier one.
            notificationManager.notify(idTitle, notificationBuilder.build());
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx);
            // Below Lollipop the notification is built without the large icon.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder
                        .setSmallIcon(idSmall)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(contentText);
            } else {
                notificationBuilder
                        .setSmallIcon(idSmall)
                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), idLarge))
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(contentText);
            }

            notificationManager.notify(idTitle, notificationBuilder.build());
        }
    }

    /**
     * Cancels all notifications only if showNotification has run in this process since the last
     * clear; otherwise nothing is cancelled.
     */
    public static void clearNotification(Context ctx) {
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager = null;
        }
    }

    /**
     * The id must be the title resource id passed to showNotification, since that is the id it
     * posts under.
     */
    public static void clearNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }
}
