package com.galneria.helpmeringreminder;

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

/**
 * Posts the repeat reminder notification and moves Current2ndReminderMillis forward by one repeat
 * span.
 */
public class RepeatRingReminderService extends IntentService {
  private SharedPreferences prefs;

  public RepeatRingReminderService() {
    super("RepeatRingReminderService");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    prefs = getSharedPreferences(GlobalApp.PREFS_FILE_NAME, MODE_PRIVATE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    prefs = null;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Do a notification regardless of ringer mode
    NotificationCompat.Builder continuingWarningBuilder =
        new NotificationCompat.Builder(getApplicationContext());
    // Prepare notification
    // Icon to use in notification
    continuingWarningBuilder.setSmallIcon(R.drawable.ic_ring_volume_reminder_notification_24dp);
    // Black accent color
    continuingWarningBuilder.setColor(Color.BLACK);
    // Define Title content of message
    continuingWarningBuilder.setContentTitle(getString(R.string.notification_first_reminder_title));
    // Define body content of message
    continuingWarningBuilder.setContentText(getString(R.string.notification_first_reminder_description));
    // Set up pending intent to launch Activity when user taps the notification
    Intent linkIntent = new Intent(this, MainActivity.class);
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
    // Adds the back stack for the Intent (but not the Intent itself)
    stackBuilder.addParentStack(MainActivity.class);
    // Adds the Intent that starts the Activity to the top of the stack
    stackBuilder.addNextIntent(linkIntent);
    PendingIntent linkPendingIntent =
        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    // Assign Pending Intent to actual notification
    continuingWarningBuilder.setContentIntent(linkPendingIntent);

    // Clear notification message when notification is selected
    continuingWarningBuilder.setAutoCancel(true);

    // During sleep time there is no sound and no vibration, only different text. Outside it, a
    // blank ringtone URI gives a silent notification with the "no sound" text. Vibration defaults
    // to on.
    if (!GlobalApp.isSleepTime(prefs)) {
      String ringtoneUri = prefs.getString("SecondRingtone", "");
      // A blank URI means no sound
      if (!ringtoneUri.equals("")) {
        continuingWarningBuilder.setSound(Uri.parse(ringtoneUri), AudioManager.STREAM_ALARM);
        continuingWarningBuilder.setContentText(getString(R.string.notification_first_reminder_description));
      } else {
        continuingWarningBuilder.setContentText(getString(R.string.notification_repeat_reminder_no_sound_description));
      }
      if (prefs.getBoolean("SecondRingtoneVibrates", true)) {
        continuingWarningBuilder.setVibrate(GlobalApp.vibrationPattern);
      }
    } else {
      // Define body content of message
      continuingWarningBuilder.setContentText(getString(R.string.notification_first_reminder_sleep_description));
    }

    // Issue the notification.
    NotificationManager mNotificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Id 1 replaces an earlier notification with the same id instead of stacking.
    mNotificationManager.notify(1, continuingWarningBuilder.build());

    // Schedule another reminder
    int day = prefs.getInt("SecondReminderTimeSpanDays", 0);
    int hour = prefs.getInt("SecondReminderTimeSpanHours", 0);
    int minute = prefs.getInt("SecondReminderTimeSpanMinutes", 20);
    // Retrieve the time of the current repeat reminder if it has been scheduled.  Otherwise, use
    // the current time set on the device.
    Long current2ndReminderMillis = prefs.getLong("Current2ndReminderMillis", System.currentTimeMillis());
    // Default 0 d 0 h 20 m gives (0 + 0 + 1,200) * 1000 = 1,200,000 ms.
    Long timeSpan = (day*24*3600+hour*3600+minute*60) * 1000L;
    Long triggerTime = current2ndReminderMillis + timeSpan;
    SharedPreferences.Editor ed = prefs.edit();
    // Only the stored time moves forward here. This method sets no alarm.
    ed.putLong("Current2ndReminderMillis", triggerTime);
    ed.commit();

    // Allow for receiving another call from the Alarm Manager
    ServiceNeededReceiver.completeWakefulIntent(intent);
  }
}
