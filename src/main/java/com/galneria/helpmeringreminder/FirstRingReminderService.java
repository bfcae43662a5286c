/*
 * Posts the first ring reminder notification and then hands off to a repeating reminder alarm.
 * onCreate opens the shared preferences that onHandleIntent and scheduleRepeatingAlarm read and
 * write, and onDestroy drops the handle. Each handled intent builds a notification whose sound and
 * vibration depend on the sleep window, posts it, schedules the repeat reminder broadcast to
 * ServiceNeededReceiver, records the next repeat time, and finally releases the wakeful intent.
 */
package com.galneria.helpmeringreminder;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class FirstRingReminderService extends IntentService {

    /**
     * Valid only between onCreate and onDestroy; onHandleIntent runs inside that span, so it can
     * read this without a null check.
     */
    private SharedPreferences settings;

    public FirstRingReminderService() {
        super("FirstRingReminderService");  // must call the base class constructor with a name for the worker thread.
    }

    @Override
    public void onCreate() {
        super.onCreate();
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
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.ic_ring_volume_reminder_notification_24dp);
        builder.setColor(Color.BLACK);
        builder.setContentTitle(getString(R.string.notification_first_reminder_title));
        builder.setContentText(getString(R.string.notification_first_reminder_description));
        // Tapping the notification opens MainActivity with its declared parent stack beneath it;
        // FLAG_UPDATE_CURRENT reuses the request-code-0 pending intent and replaces its extras.
        Intent resultIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        builder.setAutoCancel(true);
        // Inside the sleep window the notification is posted with no sound or vibration, and only
        // its text changes.
        if (!GlobalApp.isSleepTime(settings)) {
            String firstRingtoneString = settings.getString("FirstRingtone", "");
            // An empty stored ringtone string means no sound was chosen; a chosen sound plays on
            // the alarm stream, not the notification stream.
            if (!firstRingtoneString.equals("")) { // user has selected a sound
                builder.setSound(Uri.parse(firstRingtoneString), AudioManager.STREAM_ALARM);
                builder.setContentText(getString(R.string.notification_first_reminder_description));
            } else {
                builder.setContentText(getString(R.string.notification_first_reminder_no_sound_description));
            }
            boolean firstVibrate = settings.getBoolean("FirstRingtoneVibrates", false);
            if (firstVibrate) {
                builder.setVibrate(GlobalApp.vibrationPattern);
            }
        }
        else
            builder.setContentText(getString(R.string.notification_first_reminder_sleep_description));
        NotificationManager mNotificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1, so a later reminder replaces this notification instead of adding a second
        // one.
        mNotificationManager.notify(1, builder.build());
        scheduleRepeatingAlarm();
        // Releases the wake lock taken when the receiver started this service; it comes last so
        // the device stays awake through posting and alarm scheduling.
        ServiceNeededReceiver.completeWakefulIntent(intent);
    }

    private void scheduleRepeatingAlarm() {
        // Interval in milliseconds built from the days, hours and minutes preferences; with the
        // defaults 0, 0 and 20 it is (0 + 0 + 1200) * 1000 = 1,200,000 ms. The seconds sum is int
        // arithmetic before the 1000L widens it.
        long secondReminderMillisBetween = (settings.getInt("SecondReminderTimeSpanDays",  0) * 24 * 60 * 60 +  // 1 day
                settings.getInt("SecondReminderTimeSpanHours",  0) * 60 * 60 + // 1 hour
                settings.getInt("SecondReminderTimeSpanMinutes",  20) * 60) * 1000L; // 20 minute initially
        Long secondRingMillis = System.currentTimeMillis() +  secondReminderMillisBetween;
        Context context = getApplicationContext();
        AlarmManager am =( AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ServiceNeededReceiver.class);
        alarmIntent.setAction("com.galneria.helpmeringreminder.INTENT_REPEAT_RING_REMINDER");
        // Same target, action, request code 0 and no flags as any earlier repeat alarm, so the
        // same pending intent is returned and setRepeating replaces that alarm rather than adding
        // another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        // schedule the first 2nd ring reminder.
        am.setRepeating(AlarmManager.RTC_WAKEUP, secondRingMillis, secondReminderMillisBetween,  pi);
        // Zeroing Current1stReminderMillis marks the first reminder as fired and
        // Current2ndReminderMillis holds the next repeat time; BootUpService reads both after a
        // reboot to pick which alarm to restore. commit writes synchronously.
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("Current1stReminderMillis", 0);
        editor.putLong("Current2ndReminderMillis", secondRingMillis);
        editor.commit();
    }
}
