package com.doodlemobile.helper;

/** Stand-in for the ad SDK (not served here): the ad networks the configs name. */
public enum AdsType {
    Facebook,
    Admob,
    UnityAds
}
