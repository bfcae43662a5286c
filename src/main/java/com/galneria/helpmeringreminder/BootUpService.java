package com.galneria.helpmeringreminder;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

public class BootUpService extends IntentService {

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public BootUpService() {
        super("BootUpService");
    }

    private SharedPreferences settings;

    @Override
    public void onCreate() {
        super.onCreate();  // if you override onCreate(), make sure to call super().
        settings = getSharedPreferences(GlobalApp.PREFS_FILE_NAME, MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settings = null;
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // here check if the ring reminder is active or not to schedule the reminder on reboot.
        Log.i("helpmeringreminderBoot", "Bootup service running");
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {    // RINGER_MODE_NORMAL is ringer on
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("Current1stReminderMillis", 0);
            editor.putLong("Current2ndReminderMillis", 0);
            editor.putLong("CurrentAutoOnMillis", 0);
            Log.i("helpmeringreminderBoot", "Resetting App Timers at bootup");
            editor.commit();
        }
        else {  // ringer is silenced or set to vibrate
            Long firstReminderMillis = settings.getLong("Current1stReminderMillis", 0);
            if (firstReminderMillis != 0) {
                Context context = getApplicationContext();
                AlarmManager am =( AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, ServiceNeededReceiver.class);
                alarmIntent.setAction("com.galneria.helpmeringreminder.INTENT_FIRST_RING_REMINDER");
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
                am.set(AlarmManager.RTC_WAKEUP, firstReminderMillis,  pi);
            }
            else {  // means that the repeating alarm is still running
                Long secondReminderMillis = settings.getLong("Current2ndReminderMillis", 0);
                if (secondReminderMillis != 0) {
                    long secondReminderMillisBetween = (settings.getInt("SecondReminderTimeSpanDays",  0) * 24 * 60 * 60 +  // 1 day
                            settings.getInt("SecondReminderTimeSpanHours",  0) * 60 * 60 + // 1 hour
                            settings.getInt("SecondReminderTimeSpanMinutes",  20) * 60) * 1000L; // 20 minute initially
                    Long secondRingMillis = System.currentTimeMillis() +  secondReminderMillisBetween;
                    Context context = getApplicationContext();
                    AlarmManager am =( AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent(context, ServiceNeededReceiver.class);
                    alarmIntent.setAction("com.galneria.helpmeringreminder.INTENT_REPEAT_RING_REMINDER");
                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
                    am.setRepeating(AlarmManager.RTC_WAKEUP, secondRingMillis, secondReminderMillisBetween,  pi);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("Current2ndReminderMillis", secondRingMillis);
                    editor.commit();
                }
            }
            Long autoOnMillis = settings.getLong("CurrentAutoOnMillis", 0);
            if (autoOnMillis != 0) {
                Context context = getApplicationContext();
                AlarmManager am =( AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, ServiceNeededReceiver.class);
                alarmIntent.setAction("com.galneria.helpmeringreminder.INTENT_RINGER_AUTO_ON");
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
                am.set(AlarmManager.RTC_WAKEUP, autoOnMillis,  pi);
            }
        }
        ServiceNeededReceiver.completeWakefulIntent(intent);
    }

}
