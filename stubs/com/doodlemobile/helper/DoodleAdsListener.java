package com.doodlemobile.helper;

import android.app.Activity;

/** Stand-in for the ad SDK (not served here): what the host gives and is told. */
public interface DoodleAdsListener {
    Activity getActivity();

    DAdsConfig[] getInterstitialConfigs();

    DAdsConfig[] getVideoAdsConfigs();

    BannerConfig[] getAdmobBannerConfigs();

    void onInterstitialAdLoaded();

    void onInterstitialAdClosed();

    void onVideoAdsReady(AdsType type);

    void onVideoShowStart(AdsType type);

    void onVideoAdsClosed(AdsType type);

    void onVideoAdsSkipped(AdsType type);
}
