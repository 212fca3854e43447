/*
 * Base activity for the Unity game that ties the Android lifecycle to the ad library, Flurry
 * analytics, billing, reminder alarms and the Unity scene. Lifecycle callbacks forward to
 * DoodleAds and FlurryAgent and send lifecycle names to Unity through the shared UnityHandler
 * singleton, and the ad listener callbacks push ad events to Unity the same way. Subclasses supply
 * the feature switches and ids through the abstract methods, and these gate billing, analytics and
 * the server-time fetch. Persistent state (install version code, A/B group, ad-free flag,
 * notification settings) lives in one SharedPreferences file named by PACKAGE_NAME. The remaining
 * public methods are thin wrappers over ad, bonus, network, vibration and preference helpers.
 */
package com.sd.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import billing.Store;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.DDHelper;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.doodlemobile.helper.time.GetServerTimeListener;
import com.flurry.android.FlurryAgent;
import com.sd.speedcar.AndroidVersion;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class AbsUnityActivity extends UnityPlayerActivityNew implements DoodleAdsListener {
    /**
     * The same singleton that onPurchaseSuccess fetches again, so every message from this activity
     * reaches Unity through one object.
     */
    protected UnityHandler unityHandler = UnityHandler.getInstance();

    /**
     * Names the SharedPreferences file that GetPref, getAdFree and setAdFree all open, so they
     * share their keys.
     */
    public static String PACKAGE_NAME = "com.sd.speed.car";
    public static String KEY_LAST_NOTICE_TIME_19 = "KEY_LAST_NOTICE_TIME_19";
    /**
     * Holds the wall-clock milliseconds written by setFlushNoticeTimeStamp.
     */
    public static String KEY_FLUSH_NOTICE_TIME_STAMP = "KEY_FLUSH_NOTICE_TIME_STAMP";
    public static String KEY_NOTIFI_SWITCH = "NOTIFI_SWITCH";
    /**
     * Updated only by setAdFree and never loaded from preferences; getAdFree reads the stored
     * value directly instead.
     */
    protected boolean isAdFree;

    /**
     * Opens the preferences file on first use and caches it in sp, so later calls reuse one
     * instance.
     */
    private SharedPreferences GetPref() {
        if (sp == null) {
            sp = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    private SharedPreferences sp;

    /**
     * Created in onCreate only when isPlatform() is true; otherwise it stays null and purchase
     * never reaches it, because the isPlatform() check short-circuits first.
     */
    private Store store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When vibration is switched off, vibrator stays null and both vibrate methods do nothing.
        if (Release.useVibrate)
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Registers the alarms and clears posted notifications at startup; onResume repeats both.
        AbsAlarmReceiver.Register(this);
        NotificationHelper.clearNotification(AbsUnityActivity.this);

        // A failure while building the store is only logged, which leaves store null for later
        // purchase calls.
        try {
            if (isPlatform()) {
                store = new Store(getPurchaseId(), getSkuId());
            }
        } catch (Exception e) {
            Log.d("purchase e", e.getMessage());
        }

        // Passes this activity as the listener, so the ad callbacks below receive the library's
        // events.
        DoodleAds.onCreate(this, this);

        DDHelper.initDailyBonus(this);

        // Written once, on the first launch that finds no value, and never overwritten;
        // isOldVersionUser compares against it.
        if (!GetPref().contains("install_version_code")) {
            GetPref().edit().putInt("install_version_code", getVersionCode()).commit();
        }

        //防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (isPlatform()) {
            fetchServerTimeSec();
        }

        // Applied here and again in onResume and onWindowFocusChanged, so the bars are hidden
        // again when the activity returns or regains focus.
        hideBottomUIMenu();
    }

    /**
     * Only on KitKat and later does this change the system UI; below KitKat no flags are set.
     */
    public void hideBottomUIMenu() {

        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode lets the user swipe the bars in briefly, after which they hide
            // again without this method being called.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0)
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Reads the framework's config_showNavigationBar flag; an identifier of 0 means it is absent,
     * and the answer then falls back to whether there is no permanent menu key.
     */
    public static boolean hasNavBar(Context context) {
        boolean hasNavigationBar;
        Resources resources = context.getResources();
        //判断是否有虚拟按键
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasNavigationBar = resources.getBoolean(id);
            // The emulator property overrides the resource value: "1" forces false, "0" forces
            // true, and anything else (including null) keeps it.
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                //虚拟键去除了
                hasNavigationBar = false;
            } else if ("0".equals(sNavBarOverride)) {
                //虚拟键显示了
                hasNavigationBar = true;
            }
        } else {
            //判断是否存在menukey
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        return hasNavigationBar;
    }

    /**
     * Reads qemu.hw.mainkeys through the hidden SystemProperties.get by reflection; below KitKat,
     * or when any step throws, it returns null.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    /**
     * Gates store creation, purchase, purchase callbacks and the startup server-time fetch.
     */
    abstract public boolean isPlatform();

    abstract public boolean isLandscape();

    abstract public String getPurchaseId();

    /**
     * Gates every FlurryAgent call in this class.
     */
    abstract public boolean isFlurry();

    abstract public String getFlurryId();

    /**
     * When true, fetchServerTimeSec reports the device clock instead of asking the server.
     */
    abstract public boolean isTestTime();

    /**
     * Indexed by the purchase id that purchase receives, so ids run from 0 to length minus 1.
     */
    abstract public String[] getSkuId();

    @Override
    protected void onStart() {
        super.onStart();
        unityHandler.sendMessage(UnityHandler.Message.onStart);

        try {
            if (isFlurry()) {
                // The version name gets the "-A" or "-B" suffix only after initABTest has stored a
                // group for the current version.
                if (hasABTest()) {
                    FlurryAgent.setVersionName(getVersionName() + (isTestA() ? "-A" : "-B"));
                }
                // The Flurry agent is built and a session started on every onStart; onStop ends
                // it.
                new FlurryAgent.Builder().build(this, getFlurryId());
                FlurryAgent.onStartSession(this);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AbsAlarmReceiver.Register(AbsUnityActivity.this);
        NotificationHelper.clearNotification(AbsUnityActivity.this);
        DoodleAds.onResume();
        unityHandler.sendMessage(UnityHandler.Message.onResume);

        hideBottomUIMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DoodleAds.onPause();
        unityHandler.sendMessage(UnityHandler.Message.onPause);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        hideBottomUIMenu();
    }

    @Override
    protected void onStop() {
        try {
            if (isFlurry()) {
                // Ends the analytics session before the superclass stops the activity.
                FlurryAgent.onEndSession(this);
            }
        } catch (Exception e) {

        }
        super.onStop();
        unityHandler.sendMessage(UnityHandler.Message.onStop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoodleAds.onDestroy();
        unityHandler.sendMessage(UnityHandler.Message.onDestroy);
        // Undoes the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AbsAlarmReceiver.Register(AbsUnityActivity.this);
    }

    /**
     * Forwards the purchase id to Unity only for platform builds; any exception is logged and
     * swallowed.
     */
    public void onPurchaseSuccess(int id) {
        try {
            if (isPlatform()) {
                UnityHandler.getInstance().onPurchaseSuccess(id);
            }
        } catch (Exception e) {
            Log.d("purchase e", e.getMessage());
        }
    }

    /**
     * Reports success immediately when store.buy returns true; an id outside the SKU array throws
     * inside the try and is only logged.
     */
    public void purchase(int id) {
        try {
            if (isPlatform() && store.buy(getSkuId()[id])) {
                onPurchaseSuccess(id);
            }
        } catch (Exception e) {
            Log.d("purchase e", e.getMessage());
        }
    }

    public void setBanner(boolean visible) {
        DoodleAds.showBanner(visible);
    }

    public void showInterstitial() {
        DoodleAds.showInterstitial();
    }

    public void showInterstitial(long delay) {
        DoodleAds.showInterstitial(delay);
    }

    public void showInterstitialOnLoaded(long timeout) {
        DoodleAds.showInterstitialOnLoaded(timeout);
    }

    public void showInterstitialOnLoaded(long delay, long timeout) {
        DoodleAds.showInterstitialOnLoaded(delay, timeout);
    }

    public void cancelInterstitialOnLoaded() {
        DoodleAds.cancelInterstitialOnLoaded();
    }

    public void showVideoAds() {
        DoodleAds.showVideoAds();
    }

    public boolean isVideoAdsReady() {
        return DoodleAds.isVideoAdsReady();
    }

    /**
     * Each ad listener callback below forwards its event unchanged to the matching UnityHandler
     * method.
     */
    @Override
    public void onVideoAdsReady(AdsType adsType) {
        unityHandler.onVideoReady(adsType);
    }

    @Override
    public void onVideoShowStart(AdsType adsVideoType) {
        unityHandler.onVideoAdsStart(adsVideoType);
    }

    @Override
    public void onVideoAdsClosed(AdsType adsVideoType) {
        unityHandler.onVideoClosed(adsVideoType);
    }

    @Override
    public void onVideoAdsSkipped(AdsType adsVideoType) {
        unityHandler.onVideoSkipped(adsVideoType);
    }

    @Override
    public void onInterstitialAdClosed() {
        unityHandler.onInterstitialAdClosed();
    }

    @Override
    public void onInterstitialAdLoaded() {
        unityHandler.onInterstitialAdReady();
    }

    /**
     * Either way the result reaches Unity in seconds, directly in test mode or later through the
     * listener callback of the asynchronous fetch.
     */
    public void fetchServerTimeSec() {
        if (isTestTime()) {
            unityHandler.onGetServerTime(System.currentTimeMillis() / 1000);
        } else {
            DDHelper.fetchServerTime(true, new GetServerTimeListener() {
                @Override
                public void onServerTimeRecived(long serverTimeSec) {
                    unityHandler.onGetServerTime(serverTimeSec);
                }
            });
        }
    }

    /**
     * Vibration lengths in milliseconds, indexed by level; levels 3 to 6 all give 2000 ms.
     */
    long[] vibrateTime = new long[]{15, 40, 90, 2000, 2000, 2000, 2000};
    private Vibrator vibrator;

    /**
     * Clamps level into 0..6 before indexing, e.g. level 9 becomes 6 (2000 ms) and level -1
     * becomes 0 (15 ms).
     */
    public void vibrate(int level) {
        if (vibrator != null && vibrator.hasVibrator()) {
            if (level < 0)
                level = 0;
            if (level >= vibrateTime.length)
                level = vibrateTime.length - 1;

            vibrator.vibrate(vibrateTime[level]);
        }
    }

    /**
     * Uses the given milliseconds as is, with no clamping.
     */
    public void vibrateWithTime(int time) {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(time);
        }
    }

    public int getBonusAlreadyGet() {
        return DDHelper.GetBonusAlreadyGet();
    }

    public int getBonusDayCount(long serverTime) {
        return DDHelper.GetBonusDayCount(serverTime);
    }

    public void setBonusDay(long serverTime) {
        DDHelper.SetBonusDay(this, serverTime);
    }

    public boolean isNetworkAvailable() {
        return DDHelper.isNetworkAvailable(this);
    }

    public void openNetwork() {
        DDHelper.openNetwork(this);
    }

    public void logEvent(String key) {
        try {
            if (isFlurry()) {
                FlurryAgent.logEvent(key);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Picks a group once per version name: the current second's parity gives 0 or 1, e.g. 5003 ms
     * gives 5 s, which is odd, so group 1 (B). Later calls keep the stored group.
     */
    public void initABTest() {
        int abTest = GetPref().getInt(keyABTest(), -1);
        if (abTest == -1) {
            abTest = (int) (System.currentTimeMillis() / 1000 % 2);
            GetPref().edit().putInt(keyABTest(), abTest).commit();
        }
    }

    /**
     * True only when a stored install code exists and is lower than the running code, e.g.
     * installed at 5 and now at 7.
     */
    public boolean isOldVersionUser() {
        int installVersionCode = GetPref().getInt("install_version_code", -1);
        if (installVersionCode != -1 && installVersionCode < getVersionCode()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasABTest() {
        int abTest = GetPref().getInt(keyABTest(), -1);
        return abTest != -1;
    }

    /**
     * Group 0 means A; a missing group (-1) or group 1 both give false.
     */
    public boolean isTestA() {
        int abTest = GetPref().getInt(keyABTest(), -1);
        return abTest == 0;
    }

    public void logEvent(String key, Map<String, String> maps) {
        try {
            if (isFlurry()) {
                FlurryAgent.logEvent(key, maps);
            }
        } catch (Exception e) {

        }
    }

    public int getAndroidVersion() {
        return AndroidVersion.getVersion();
    }

    /**
     * Stored as an int (1 for true); a missing key or any exception counts as not ad-free.
     */
    public boolean getAdFree() {
        try {
            SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
            int adFree = sp.getInt("adFree", 0);
            return adFree == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public void setAdFree(boolean adFree) {
        try {
            SharedPreferences sp = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
            // apply writes asynchronously, unlike the commit used by the other preference writers
            // here.
            sp.edit().putInt("adFree", adFree ? 1 : 0).apply();
            this.isAdFree = adFree;
        } catch (Exception e) {

        }
    }

    /**
     * Keying by version name means each new version name starts without a stored A/B group.
     */
    public String keyABTest() {
        return this.getVersionName() + "abTest";
    }

    /**
     * Posts the toast to the UI thread so callers on other threads can use it; a null message
     * shows nothing.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (message != null) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d("purchase e", e.getMessage());
                }
            }
        });
    }

    /**
     * Falls back to 1 if the package lookup fails.
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        int versionCode = 1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Uses external storage when it is mounted, otherwise the download cache directory.
     */
    public String getStorageRoot() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        File sdDir;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            sdDir = Environment.getDownloadCacheDirectory();
        }

        return sdDir.toString();
    }

    public void clearNotification() {
        NotificationHelper.clearNotification(AbsUnityActivity.this);
    }

    public void rate() {
        DDHelper.rating(this);
    }

    public void setEnsureNotifies() {
        NotificationHelper.setEnsureNotifies(this);
    }

    public void setNotifiSwitch(boolean isSwitch) {
        setPrefBoolean(KEY_NOTIFI_SWITCH, isSwitch);
    }

    public void setFlushNoticeTimeStamp() {
        setPrefLong(KEY_FLUSH_NOTICE_TIME_STAMP, System.currentTimeMillis());
    }

    /**
     * commit writes synchronously; any failure is swallowed, so callers get no error signal.
     */
    public void setPrefBoolean(String key, boolean value) {
        try {
            GetPref().edit().putBoolean(key, value).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Ends the Flurry session the same way onStop does.
     */
    public void onExitGame() {
        try {
            if (isFlurry()) {
                FlurryAgent.onEndSession(this);
            }
        } catch (Exception e) {

        }
    }

    public void setPrefLong(String key, long value) {
        try {
            GetPref().edit().putLong(key, value).commit();
        } catch (Exception e) {
        }
    }
}
