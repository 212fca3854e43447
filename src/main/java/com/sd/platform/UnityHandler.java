/*
 * Forwards native events to the Unity scene by calling UnityPlayer.UnitySendMessage on the game
 * object named by GAMEOBJECT_NAME, choosing the script method by event kind and passing a single
 * string argument. AbsUnityActivity holds one shared instance from getInstance and calls it for
 * lifecycle changes, purchases, server time and ad events. All lifecycle changes go to one method,
 * with the Message constant's name as argument, while each other event has its own method. Numbers
 * are sent as decimal text and ad types in their toString form.
 */
package com.sd.platform;

import com.doodlemobile.helper.AdsType;
import com.unity3d.player.UnityPlayer;

public class UnityHandler {
    /**
     * The Unity scene needs an object with exactly this name, and the method names below must
     * exist on its scripts for the messages to arrive.
     */
    private static final String GAMEOBJECT_NAME = "UnityHandler";
    private static final String HANDLE = "Handle";
    private static final String PURCHASE = "PurchaseSuccess";
    private static final String GET_SERVER_TIME = "GetServerTime";
    private static final String VIDEO_READY = "VideoReady";
    private static final String VIDEO_CLOSED = "VideoClosed";
    private static final String VIDEO_SKIPPED = "VideoSkipped";
    private static final String VIDEO_START = "VideoStart";
    private static final String INTERSTITIAL_AD_READY = "OnInterstitialAdReady";
    private static final String INTERSTITIAL_AD_CLOSED = "OnInterstitialAdClosed";

    private static UnityHandler sUnityHandler;

    /**
     * Creates the instance lazily on first call and returns the same one afterwards.
     */
    public static UnityHandler getInstance() {
        if (sUnityHandler == null) {
            sUnityHandler = new UnityHandler();
        }
        return sUnityHandler;
    }

    /**
     * Example: Message.onPause calls Handle with the argument "onPause".
     */
    public void sendMessage(UnityHandler.Message message) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, HANDLE, message.toString());
    }

    public void onPurchaseSuccess(int id){
        // The id travels as text, e.g. 3 becomes "3".
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, PURCHASE, "" + id);
    }

    /**
     * Receives seconds from AbsUnityActivity.fetchServerTimeSec and sends them as decimal text.
     */
    public void onGetServerTime(long time){
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, GET_SERVER_TIME, "" + time);
    }

    public void onVideoReady(AdsType adsVideoType) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, VIDEO_READY, adsVideoType.toString());
    }

    public void onVideoAdsStart(AdsType adsVideoType) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, VIDEO_START, adsVideoType.toString());
    }

    public void onVideoClosed(AdsType adsVideoType) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, VIDEO_CLOSED, adsVideoType.toString());
    }

    public void onVideoSkipped(AdsType adsVideoType) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, VIDEO_SKIPPED, adsVideoType.toString());
    }

    /**
     * Both interstitial events pass an empty argument; only the method name tells Unity which
     * event happened.
     */
    public void onInterstitialAdClosed() {
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, INTERSTITIAL_AD_CLOSED, "");
    }

    public void onInterstitialAdReady() {
        UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, INTERSTITIAL_AD_READY, "");
    }

    /**
     * The constant names are the exact strings Unity receives, so renaming a constant changes what
     * Unity receives.
     */
    public enum Message {
        onCreate,
        onStart,
        onResume,
        onPause,
        onStop,
        onDestroy
    }
}
