package com.sd.speedcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part, as Android would. It resolves the launcher activity from the
 * manifest, runs it through its whole lifecycle and prints what the game and the stand-ins got.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launching " + activity.getName());
        Robolectric.buildActivity(activity, launcher).setup().pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.matches("Unity|DoodleAds|FlurryAgent|Store")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
