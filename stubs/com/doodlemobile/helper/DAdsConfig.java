package com.doodlemobile.helper;

/** Stand-in for the ad SDK (not served here): one interstitial or video ad slot. */
public class DAdsConfig {
    public final AdsType type;
    public final String id;

    public DAdsConfig(AdsType type, String id) {
        this(type, id, null);
    }

    public DAdsConfig(AdsType type, String id, String placement) {
        this.type = type;
        this.id = id;
    }
}
