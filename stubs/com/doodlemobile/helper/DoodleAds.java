/*
 * Keeps the listener, the first video slot's type and a main-looper handler in static fields.
 * onCreate replaces the handler and reports an interstitial loaded and, given a video slot, a
 * video ready; shown interstitials close through the handler.
 */
package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the ad SDK, which is not rebuilt here: no network and no ad is drawn. After
 * onCreate an interstitial counts as loaded and a video as ready (the first video slot's type);
 * showing one reports it closed at once or after the given delay.
 */
public class DoodleAds {
    private static final String TAG = "DoodleAds";
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static DoodleAdsListener listener;
    private static AdsType videoType;

    public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
        listener = adsListener;
        handler.removeCallbacksAndMessages(null);
        handler = new Handler(Looper.getMainLooper());
        DAdsConfig[] videos = adsListener.getVideoAdsConfigs();
        videoType = videos.length > 0 ? videos[0].type : null;
        Log.i(TAG, "created with " + adsListener.getInterstitialConfigs().length + " interstitial, "
                + videos.length + " video and " + adsListener.getAdmobBannerConfigs().length + " banner slots");
        adsListener.onInterstitialAdLoaded();
        if (videoType != null) {
            adsListener.onVideoAdsReady(videoType);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public static void showBanner(boolean visible) {
        Log.i(TAG, visible ? "banner shown" : "banner hidden");
    }

    public static void showInterstitial() {
        showInterstitial(0);
    }

    public static void showInterstitial(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Log.i(TAG, "interstitial shown");
                    listener.onInterstitialAdClosed();
                }
            }
        }, delay);
    }

    public static void showInterstitialOnLoaded(long timeout) {
        showInterstitial(0);
    }

    public static void showInterstitialOnLoaded(long delay, long timeout) {
        showInterstitial(delay);
    }

    public static void cancelInterstitialOnLoaded() {
        handler.removeCallbacksAndMessages(null);
    }

    public static boolean isVideoAdsReady() {
        return listener != null && videoType != null;
    }

    public static void showVideoAds() {
        if (isVideoAdsReady()) {
            Log.i(TAG, "video shown");
            listener.onVideoShowStart(videoType);
            listener.onVideoAdsClosed(videoType);
        }
    }
}
