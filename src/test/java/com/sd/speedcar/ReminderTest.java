/*
 * Tests the daily 19:00 reminder. setUp moves the default time zone so that local time is about
 * 19:30, half an hour after the alarm hour. Two stored values steer the receiver: the time the
 * game last stamped, KEY_FLUSH_NOTICE_TIME_STAMP, and the time a reminder was last shown,
 * KEY_LAST_NOTICE_TIME_19. fire() schedules the alarms again, fires the first one, runs the main
 * looper so the receiver handles it, and maps the shown text back to its string resource name.
 */
package com.sd.speedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sd.platform.AbsUnityActivity;
import com.sd.platform.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The 19:00 reminders: alarms set after boot and by the game, and what the alarm shows. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One day in milliseconds, the unit of the stored stamps.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final List<String> SHORT = List.of("notification_1", "notification_2", "notification_3", "notification_4");
    private static final List<String> LONG = List.of("notification_5", "notification_6");

    /**
     * Saved because the default time zone is JVM-wide and has to be put back after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private SharedPreferences prefs;

    /** A default time zone in which it is now about 19:30. */
    @Before
    public void setUp() {
        // minuteOfDay is the current UTC minute, and the offset is (1170 − minuteOfDay) mod 1440
        // minutes, which always gives a local time of 19:30. At UTC 10:00 (600) the offset is +570
        // min (+9:30); at UTC 21:00 (1260) floorMod turns −90 into 1350 min (+22:30), which wraps
        // to 19:30 on the next local day.
        long minuteOfDay = System.currentTimeMillis() / 60000 % (24 * 60);
        long offset = Math.floorMod(19 * 60 + 30 - minuteOfDay, 24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "Test"));
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, Context.MODE_PRIVATE);
        NotificationHelper.clearNotification(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Sets the stamp daysAgo whole days before now, in milliseconds.
     */
    private void flushed(long daysAgo) {
        prefs.edit().putLong(AbsUnityActivity.KEY_FLUSH_NOTICE_TIME_STAMP,
                System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    /** Fires the first 19:00 alarm and returns the name of the text shown, or null. */
    private String fire() {
        NotificationHelper.setEnsureNotifies(app);
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        if (shown.isEmpty()) {
            return null;
        }
        CharSequence text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
        // Compares the text with notification_1 to notification_6 and returns it unchanged if none
        // of them match.
        for (int i = 1; i <= 6; i++) {
            String name = "notification_" + i;
            if (app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName())).equals(text)) {
                return name;
            }
        }
        return text.toString();
    }

    @Test
    public void bootSetsTheFourAlarmsAt19() {
        // A boot broadcast alone has to set all four alarms at exactly 19:00 local time, each
        // aimed at GameAlarmReceiver with ACTION_ALARM.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(4, scheduled.size());
        Calendar at = Calendar.getInstance();
        for (int i = 0; i < 4; i++) {
            at.setTimeInMillis(scheduled.get(i).getTriggerAtMs());
            assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            Intent intent = shadowOf(scheduled.get(i).operation).getSavedIntent();
            assertEquals(GameAlarmReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(NotificationHelper.ACTION_ALARM, intent.getAction());
        }
    }

    @Test
    public void alarmShowsAShortReminderOnceADayAndOpensTheGame() {
        // One day since the stamp gives a short text, records when it was shown and opens
        // GameActivity when tapped. After clearing it, firing again on the same day shows nothing.
        flushed(1);
        assertTrue(SHORT.contains(fire()));
        long shownAt = prefs.getLong(AbsUnityActivity.KEY_LAST_NOTICE_TIME_19, 0);
        assertTrue(System.currentTimeMillis() - shownAt < 60000);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());

        NotificationHelper.clearNotification(app);
        assertNull(fire());
    }

    @Test
    public void gapAndHourDecideTheReminder() {
        // A gap of 4 days or 0 days shows nothing, and 13 days shows a long text. With the shown
        // mark removed and the clock moved an hour later, to about 20:30, a 3-day gap also shows
        // nothing.
        flushed(4);
        assertNull(fire());
        flushed(0);
        assertNull(fire());
        flushed(13);
        assertTrue(LONG.contains(fire()));

        prefs.edit().remove(AbsUnityActivity.KEY_LAST_NOTICE_TIME_19).commit();
        NotificationHelper.clearNotification(app);
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 3600000, "Test"));
        flushed(3);
        assertNull(fire());
    }

    @Test
    public void gameSettingsReachTheReceiver() {
        GameActivity activity = GameActivityTest.launch();
        // With notifications switched off nothing shows. Switching them back on under the same
        // key, stamping now and moving the stamp back 6 days gives a long text, which the
        // activity's clearNotification then removes.
        activity.setNotifiSwitch(false);
        flushed(2);
        assertNull(fire());
        activity.setPrefBoolean(AbsUnityActivity.KEY_NOTIFI_SWITCH, true);
        activity.setFlushNoticeTimeStamp();
        activity.setPrefLong(AbsUnityActivity.KEY_FLUSH_NOTICE_TIME_STAMP,
                prefs.getLong(AbsUnityActivity.KEY_FLUSH_NOTICE_TIME_STAMP, 0) - 6 * DAY);
        assertTrue(LONG.contains(fire()));
        activity.clearNotification();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
