/*
 * Build-wide settings: ad unit ids, package name, billing key and analytics key as final strings,
 * plus three mutable switches. AbsUnityActivity.onCreate reads useVibrate to decide whether to
 * obtain the vibrator service.
 */
package com.sd.platform;

public class Release {
    public static final String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static final String admobRewardVideoID = "YOUR_ADMOB_REWARD_VIDEO_ID";
    public static final String admobIntervalID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String facebookRewardVideoID = "YOUR_FACEBOOK_REWARD_VIDEO_ID";
    public static final String unityRewardVideoId = "YOUR_UNITY_GAME_ID";
    public static final String packageName = "com.sd.speed.car";
    public static final String purchaseId = "YOUR_BILLING_PUBLIC_KEY";
    public static final String flurryId = "YOUR_FLURRY_API_KEY";
    public static boolean isTestTime = false;
    public static boolean isOpenAdTest = false;
    public static boolean useVibrate = true;
}
