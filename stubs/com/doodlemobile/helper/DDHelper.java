package com.doodlemobile.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.doodlemobile.helper.time.GetServerTimeListener;

import java.util.TimeZone;

/**
 * Stand-in for the helper SDK (not served here), doing its local work for real: the daily bonus
 * streak kept in SharedPreferences, connectivity, the settings and store pages. fetchServerTime
 * stands in for the game's time server and answers with the device clock.
 */
public class DDHelper {
    private static final String PREFS = "dd_daily_bonus";
    private static long lastDay;
    private static int dayCount;
    private static long today = -1;

    public static void initDailyBonus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        lastDay = prefs.getLong("last_day", Long.MIN_VALUE);
        dayCount = prefs.getInt("day_count", 0);
        today = -1;
    }

    /** Local calendar day of a time in seconds. */
    private static long day(long timeSec) {
        long ms = timeSec * 1000;
        return Math.floorDiv(ms + TimeZone.getDefault().getOffset(ms), 86400000L);
    }

    /** Day of the streak that the given time falls on: 1 after a missed day or with none. */
    public static int GetBonusDayCount(long serverTimeSec) {
        today = day(serverTimeSec);
        if (lastDay == today) {
            return dayCount;
        }
        return lastDay == today - 1 ? dayCount + 1 : 1;
    }

    /** 1 when the bonus was taken on the day of the last time passed in (else the device's). */
    public static int GetBonusAlreadyGet() {
        long day = today != -1 ? today : day(System.currentTimeMillis() / 1000);
        return lastDay == day ? 1 : 0;
    }

    public static void SetBonusDay(Context context, long serverTimeSec) {
        dayCount = GetBonusDayCount(serverTimeSec);
        lastDay = today;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("last_day", lastDay).putInt("day_count", dayCount).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openNetwork(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void rating(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void fetchServerTime(boolean retry, GetServerTimeListener listener) {
        listener.onServerTimeRecived(System.currentTimeMillis() / 1000);
    }
}
