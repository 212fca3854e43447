package com.doodlemobile.helper;

/** Stand-in for the ad SDK (not served here): one banner slot. */
public class BannerConfig {

    public BannerConfig(AdsType type, String id, boolean enabled, BannerSize size) {
    }
}
