package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service, whose SDK is not served here: each call is logged under
 * the tag "FlurryAgent" instead of being sent.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setVersionName(String versionName) {
        Log.i(TAG, "version name " + versionName);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, "event " + event + " " + parameters);
    }

    public static class Builder {
        public void build(Context context, String apiKey) {
            Log.i(TAG, "built");
        }
    }
}
