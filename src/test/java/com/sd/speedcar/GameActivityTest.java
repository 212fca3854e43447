/*
 * Tests what the game's calls do on a running GameActivity. Each test starts activities from the
 * manifest's launcher intent and checks the results in two places: the log lines written under the
 * tags Unity, DoodleAds, FlurryAgent and Store, and Robolectric shadows of the alarm, vibrator,
 * connectivity, toast and package services. Log lines build up across every launch within one
 * test, which is why some checks look at a sub-range. The static Release switches are shared by
 * all activities and are put back after each test.
 */
package com.sd.speedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import billing.Store;
import com.sd.platform.AbsUnityActivity;
import com.sd.platform.Release;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The jobs that the game's scripts start on the running GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * One day in seconds, because the bonus methods take times in seconds rather than
     * milliseconds.
     */
    private static final long DAY = 24 * 60 * 60;

    /**
     * Release.isTestTime and Release.useVibrate are static, so a test that changes them would
     * otherwise affect every later test in the same JVM.
     */
    @After
    public void restoreSwitches() {
        Release.isTestTime = false;
        Release.useVibrate = true;
    }

    /**
     * Passes the launcher intent from the manifest so the activity gets the same intent a launcher
     * tap would give it; setup() runs it through create, start and resume.
     */
    static ActivityController<GameActivity> controller() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(GameActivity.class, launcher).setup();
    }

    static GameActivity launch() {
        return controller().get();
    }

    /**
     * Each Unity message is logged as "UnityHandler.method(arg)", and stripping that prefix
     * leaves, for example, "Handle(onStart)".
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg.replace("UnityHandler.", ""));
        }
        return messages;
    }

    /**
     * Matches on the stripped text, so unity("Video") collects VideoReady, VideoStart and
     * VideoClosed in the order they were sent.
     */
    static List<String> unity(String prefix) {
        List<String> messages = new ArrayList<>();
        for (String message : logs(UnityPlayer.TAG)) {
            if (message.startsWith(prefix)) {
                messages.add(message);
            }
        }
        return messages;
    }

    @Test
    public void launchHostsUnityAndStartsTheServices() {
        // Taken in seconds before the launch, so the server time sent during the launch must fall
        // between this and the time read afterwards.
        long before = System.currentTimeMillis() / 1000;
        ActivityController<GameActivity> controller = controller();
        GameActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // These are the alarms scheduled by the launch alone.
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(logs("DoodleAds").contains("created with 6 interstitial, 7 video and 1 banner slots"));
        // Removing every non-digit leaves just the seconds value that was sent.
        long sent = Long.parseLong(unity("GetServerTime").get(0).replaceAll("\\D", ""));
        assertTrue(sent >= before && sent <= System.currentTimeMillis() / 1000);

        // After the teardown, the Handle messages record each lifecycle step in order, and
        // analytics sees build, then session start, then session end.
        controller.pause().stop().destroy();
        assertEquals(List.of("Handle(onStart)", "Handle(onResume)", "Handle(onPause)", "Handle(onStop)",
                "Handle(onDestroy)"), unity("Handle"));
        assertEquals(List.of("built", "session start", "session end"), logs("FlurryAgent"));
    }

    @Test
    public void bannerAndInterstitialsReachUnity() {
        GameActivity activity = launch();
        // DoodleAds.onCreate reports an interstitial as loaded straight away, so one ready message
        // already exists after the launch.
        assertEquals(List.of("OnInterstitialAdReady()"), unity("OnInterstitialAdReady"));
        activity.setBanner(true);
        activity.setBanner(false);
        // Index 0 is the "created with" line, so positions 1 and 2 hold the two banner calls.
        assertEquals(List.of("banner shown", "banner hidden"), logs("DoodleAds").subList(1, 3));

        // The show at 1000 ms is cancelled along with every other posted callback, so only the 500
        // ms show is left. After 400 ms nothing has closed; after 2400 ms in total exactly one
        // close has arrived, where it would be two without the cancel.
        activity.showInterstitialOnLoaded(1000, 5000);
        activity.cancelInterstitialOnLoaded();
        activity.showInterstitial(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, unity("OnInterstitialAdClosed").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, unity("OnInterstitialAdClosed").size());
    }

    @Test
    public void rewardedVideoReportsItsType() {
        GameActivity activity = launch();
        // The video type reported is that of the first video slot, Facebook here, and showing the
        // video sends start and then closed at once.
        assertTrue(activity.isVideoAdsReady());
        activity.showVideoAds();
        assertEquals(List.of("VideoReady(Facebook)", "VideoStart(Facebook)", "VideoClosed(Facebook)"), unity("Video"));
    }

    @Test
    public void purchaseReachesUnityOnlyWhenPaid() {
        // Product 2 is bought as golds_03. Store answers unpaid by default, so the first call
        // sends nothing to Unity. answerPaid is static, which is why the finally block resets it
        // for later tests.
        GameActivity activity = launch();
        activity.purchase(2);
        Store.answerPaid(true);
        try {
            activity.purchase(2);
        } finally {
            Store.answerPaid(false);
        }
        assertEquals(List.of("buy golds_03: unpaid", "buy golds_03: paid"), logs("Store"));
        assertEquals(List.of("PurchaseSuccess(2)"), unity("PurchaseSuccess"));
    }

    @Test
    public void dailyBonusStreakIsKeptAcrossLaunches() {
        // On the first launch the streak is at day 1 and nothing has been taken. The second launch
        // reads the saved day back, so the same day is still 1 and the next day is 2.
        // getBonusAlreadyGet compares against the day last asked about, the next day here, so it
        // gives 0. After taking the bonus on the next day, asking two days further on skips a day
        // and the streak restarts at 1.
        long now = System.currentTimeMillis() / 1000;
        GameActivity activity = launch();
        assertEquals(1, activity.getBonusDayCount(now));
        assertEquals(0, activity.getBonusAlreadyGet());
        activity.setBonusDay(now);
        assertEquals(1, activity.getBonusAlreadyGet());

        activity = launch();
        assertEquals(1, activity.getBonusDayCount(now));
        assertEquals(2, activity.getBonusDayCount(now + DAY));
        assertEquals(0, activity.getBonusAlreadyGet());
        activity.setBonusDay(now + DAY);
        assertEquals(1, activity.getBonusDayCount(now + 3 * DAY));
    }

    @Test
    public void testTimeModeSendsTheDeviceClockInSeconds() {
        // With test time on, the second GetServerTime message, the one from the explicit fetch,
        // has to carry the device clock in seconds; index 0 holds the message sent at launch.
        Release.isTestTime = true;
        GameActivity activity = launch();
        long before = System.currentTimeMillis() / 1000;
        activity.fetchServerTimeSec();
        long sent = Long.parseLong(unity("GetServerTime").get(1).replaceAll("\\D", ""));
        assertTrue(sent >= before && sent <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void vibrationUsesTheClampedTableUnlessOff() {
        // vibrate maps a level through a table clamped at both ends: 2 gives 90 ms, -3 gives the
        // lowest entry of 15 ms and 10 the highest of 2000 ms. vibrateWithTime uses its
        // milliseconds as given. With vibration switched off, the new activity's call leaves the
        // last duration at 55.
        GameActivity activity = launch();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        activity.vibrate(2);
        assertEquals(90, shadowOf(vibrator).getMilliseconds());
        activity.vibrate(-3);
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        activity.vibrate(10);
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
        activity.vibrateWithTime(55);
        assertEquals(55, shadowOf(vibrator).getMilliseconds());

        Release.useVibrate = false;
        launch().vibrate(3);
        assertEquals(55, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void analyticsGetEventsAndTheGroupInTheVersionName() {
        // Items 0 and 1 are "built" and "session start" from the launch, so the two events and the
        // session end from onExitGame fill items 2 to 4. After initABTest, the next launch adds
        // "-A" or "-B" to the version name according to the stored group.
        GameActivity activity = launch();
        activity.logEvent("race_start");
        activity.logEvent("race_end", Map.of("lap", "3"));
        activity.onExitGame();
        assertEquals(List.of("event race_start", "event race_end {lap=3}", "session end"),
                logs("FlurryAgent").subList(2, 5));

        activity.initABTest();
        launch();
        assertTrue(logs("FlurryAgent").contains("version name 1.0" + (activity.isTestA() ? "-A" : "-B")));
    }

    @Test
    public void abGroupIsDrawnOncePerVersionName() {
        GameActivity activity = launch();
        assertEquals(1, activity.getVersionCode());
        assertEquals("1.0", activity.getVersionName());
        assertFalse(activity.hasABTest());
        activity.initABTest();
        assertTrue(activity.hasABTest());
        SharedPreferences prefs = activity.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, Context.MODE_PRIVATE);
        int group = prefs.getInt("1.0abTest", -1);
        assertEquals(group == 0, activity.isTestA());
        prefs.edit().putInt("1.0abTest", 1 - group).commit();
        activity.initABTest();
        assertEquals(1 - group, prefs.getInt("1.0abTest", -1));

        assertFalse(activity.isOldVersionUser());

        PackageInfo update = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        update.versionCode = 2;
        update.versionName = "1.1";
        assertFalse(activity.hasABTest());
        assertTrue(launch().isOldVersionUser());
    }

    @Test
    public void adFreeFlagIsStored() {
        // The flag is kept in storage, so a new activity reads true.
        GameActivity activity = launch();
        assertFalse(activity.getAdFree());
        activity.setAdFree(true);
        assertTrue(launch().getAdFree());
    }

    @Test
    public void networkAndStorePages() {
        GameActivity activity = launch();
        assertTrue(activity.isNetworkAvailable());
        // With no active network, the check reports no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(activity.isNetworkAvailable());

        activity.openNetwork();
        // The store link uses the application id com.sd.speed.car, which differs from the Java
        // package.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.rate();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.sd.speed.car", store.getDataString());
    }

    @Test
    public void deviceInfoAndToasts() {
        GameActivity activity = launch();
        // Null text shows no toast at all.
        activity.showToast(null);
        assertEquals(0, ShadowToast.shownToastCount());
        activity.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // This SDK level is 35. SDK_INT is set to 23 to check the boundary, where the check is
        // false, and then restored, because the field is static and shared.
        assertEquals(35, activity.getAndroidVersion());
        assertTrue(AndroidVersion.IsHigherThan23());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertFalse(AndroidVersion.IsHigherThan23());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Storage falls back to the download cache directory until external storage is mounted.
        assertEquals(Environment.getDownloadCacheDirectory().toString(), activity.getStorageRoot());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().toString(), activity.getStorageRoot());
        // hasNavBar follows the framework's own config_showNavigationBar resource.
        int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        assertEquals(activity.getResources().getBoolean(id), AbsUnityActivity.hasNavBar(activity));
    }
}
