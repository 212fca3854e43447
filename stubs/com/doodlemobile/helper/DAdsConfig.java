package com.doodlemobile.helper;

/** Stand-in for the ad SDK (not served here): one interstitial or video ad slot. */
public class DAdsConfig {
    public final AdsType type;

    public DAdsConfig(AdsType type, String id) {
        this.type = type;
    }

    public DAdsConfig(AdsType type, String id, String placement) {
        this.type = type;
    }
}
