package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view, which is not rebuilt here: an empty view, and
 * every message for the game's scripts is logged under the tag "Unity".
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }

    public void resume() {
        Log.i(TAG, "player resume");
    }

    public void pause() {
        Log.i(TAG, "player pause");
    }

    public void quit() {
        Log.i(TAG, "player quit");
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
