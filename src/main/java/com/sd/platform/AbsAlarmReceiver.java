package com.sd.platform;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Base of the 19:00 reminder receiver. Register sets the daily alarms that deliver
 * NotificationHelper.ACTION_ALARM to it.
 */
public abstract class AbsAlarmReceiver extends BroadcastReceiver {

    public static void Register(Context context) {
        NotificationHelper.setEnsureNotifies(context);
    }
}
