package com.doodlemobile.helper.time;

/** Stand-in for the helper SDK (not served here): answer of DDHelper.fetchServerTime. */
public interface GetServerTimeListener {
    void onServerTimeRecived(long serverTimeSec);
}
