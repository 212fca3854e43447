package com.doodlemobile.helper;

/** Stand-in for the ad SDK (not served here): banner sizes. */
public enum BannerSize {
    BANNER
}
