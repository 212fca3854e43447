/*
 * Decides, each time the alarm fires, whether to post a comeback notification. onReceive reads
 * shared preferences and uses gapDay and getGapStartTime to count whole days since the stored
 * flush timestamp. It posts only at hour 19, with notices enabled and none sent yet today: one of
 * four texts for a 1–3 day gap, or one of two at 6 or 13 days. Posting writes the current time
 * back, so later alarms that day are skipped.
 */
package com.sd.speedcar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sd.platform.AbsAlarmReceiver;
import com.sd.platform.AbsUnityActivity;
import com.sd.platform.NotificationHelper;
import com.sd.speed.car.R;

import java.util.Calendar;

public class GameAlarmReceiver extends AbsAlarmReceiver {
    
    
    private boolean isNewUserEveryStartup() {
        return true;
    }
    
    private int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
    
    /**
     * If this key holds a non-boolean value, getBoolean throws; the catch falls back to on,
     * matching the default for a fresh install.
     */
    private boolean isNoticeOn(SharedPreferences pref) {
        boolean isOn = true;
        
        try {
            isOn = pref.getBoolean(AbsUnityActivity.KEY_NOTIFI_SWITCH, true); //第一次打开游戏前通知默认全是开着
        }catch(Exception e){
            isOn = true;
        }
        
        return isOn;
    }

    private boolean isTodayAlreadyNoticeAt19(SharedPreferences pref) {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        // With no stored time 0 is used, which never falls on today's date.
        long lastNoticeTime = pref.getLong(AbsUnityActivity.KEY_LAST_NOTICE_TIME_19, 0);
        last.setTimeInMillis(lastNoticeTime);
        
        return isSameDay(now, last);
    }
    
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
                (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
    
    private static boolean	isSameDay(long time1, long time2) {
        Calendar	cal1 = Calendar.getInstance();
        Calendar	cal2 = Calendar.getInstance();
        
        cal1.setTimeInMillis(time1);
        cal2.setTimeInMillis(time2);
        
        return isSameDay(cal1, cal2);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        int hour = getCurrentHour();
        
        SharedPreferences pref = context.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, Context.MODE_PRIVATE);
        
        int gapDay = gapDay(pref);
        
        // All four checks must pass. Gap days 4, 5, 7 to 12 and above 13 post nothing and leave
        // the timestamp untouched, so another alarm at hour 19 that day evaluates again.
        if(hour == 19 && isNoticeOn(pref) && !isTodayAlreadyNoticeAt19(pref) && gapDay >= 1) {
            if(gapDay <= 3) {
                ShowNotify1(context);
                // commit writes synchronously, so the same-day guard sees this time if another
                // alarm fires within the hour.
                pref.edit().putLong(AbsUnityActivity.KEY_LAST_NOTICE_TIME_19, System.currentTimeMillis()).commit();
            }else if(gapDay == 6 || gapDay == 13){
                ShowNotify2(context);
                pref.edit().putLong(AbsUnityActivity.KEY_LAST_NOTICE_TIME_19, System.currentTimeMillis()).commit();
            }
        }
        
    }
    
    //新用户及休眠用户每天19点闹钟，用户上次登录时间到现在超过1天，小于3天，循环询问。
    //休眠时间达到一周或两周，进行询问、例如：6天或13天
    private int gapDay(SharedPreferences pref) {
        // Truncating division turns elapsed milliseconds into whole days. Example: flushed at
        // 15:00 on day D, the start shifts to 15:00 on D-1; at 19:00 on D+1 the gap is 52 hours,
        // giving 2.
        long now = System.currentTimeMillis();
        long lastFlushTime = pref.getLong(AbsUnityActivity.KEY_FLUSH_NOTICE_TIME_STAMP, 0);
        
        return (int)((now - (getGapStartTime(lastFlushTime))) / 1000 / 60 / 60 / 24);
    }
    
    public void ShowNotify1(Context context){
        // Four equal bands of 0.25 pick one of the four texts uniformly.
        double rand = Math.random();
        if(rand < 0.25)
            NotificationHelper.showNotification(context, 2, R.drawable.notify_icon, R.drawable.app_icon_1, R.string.notification_title, R.string.notification_1, GameActivity.class);
        else if (rand < 0.5)
            NotificationHelper.showNotification(context, 2, R.drawable.notify_icon, R.drawable.app_icon_1, R.string.notification_title, R.string.notification_2, GameActivity.class);
        else if (rand < 0.75)
            NotificationHelper.showNotification(context, 2, R.drawable.notify_icon, R.drawable.app_icon_1, R.string.notification_title, R.string.notification_3, GameActivity.class);
        else
            NotificationHelper.showNotification(context, 2, R.drawable.notify_icon, R.drawable.app_icon_1, R.string.notification_title, R.string.notification_4, GameActivity.class);
    }
    
    public void ShowNotify2(Context context){
        double rand = Math.random();
        if(rand < 0.5)
            NotificationHelper.showNotification(context, 2, R.drawable.notify_icon, R.drawable.app_icon_1, R.string.notification_title, R.string.notification_5, GameActivity.class);
        else
            NotificationHelper.showNotification(context, 2, R.drawable.notify_icon, R.drawable.app_icon_1, R.string.notification_title, R.string.notification_6, GameActivity.class);
    }
    
    /**
     * Before 19:00 the start moves back a full day and keeps its time; from 19:00 on it moves to
     * 10 o'clock the same day and keeps its minutes. Example: flushed at 20:30 on D gives 10:30 on
     * D, so at 19:00 on D+1 the gap is 32.5 hours, giving 1.
     */
    private long getGapStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if(calendar.get(Calendar.HOUR_OF_DAY) < 19) {
            calendar.add(Calendar.DATE, -1);
        }else{
            calendar.set(Calendar.HOUR_OF_DAY, 10);
        }
        return calendar.getTimeInMillis();
    }

    private long getNoticeTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
