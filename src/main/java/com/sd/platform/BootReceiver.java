/*
 * Re-registers the app's alarms through AbsAlarmReceiver whenever a broadcast reaches this
 * receiver.
 */
package com.sd.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AbsAlarmReceiver.Register(context);
    }
}
