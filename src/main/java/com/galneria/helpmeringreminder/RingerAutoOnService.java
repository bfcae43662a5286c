package com.galneria.helpmeringreminder;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

/**
 * Turn the ringer on when the designated period (4 hours by default) has passed
 * after it was switched from on to off or vibrate.
 *
 */
public class RingerAutoOnService extends IntentService {
  private SharedPreferences prefs;

  public RingerAutoOnService() {
    super("RingerAutoOnService");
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

  /**
   * Posts the Auto On notification, forces the ringer to normal, and clears the stored Auto On
   * time.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    // First build a notification object
    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(getApplicationContext());
    // Prepare notification
    // Icon to use in notification
    builder.setSmallIcon(R.drawable.ic_ring_volume_reminder_notification_24dp);
    // Define Title content of message
    builder.setContentTitle(getString(R.string.notification_auto_on_title));
    // Define body content of message
    builder.setContentText(getString(R.string.notification_auto_on_description));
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
    builder.setContentIntent(linkPendingIntent);

    // Clear notification message when notification is selected
    builder.setAutoCancel(true);

    // If it's not sleep time, then check the vibration setting
    if (!GlobalApp.isSleepTime(prefs)) {  
      // Vibration is added only outside sleep time and defaults to off. No sound is set in either
      // case.
      if (prefs.getBoolean("FirstRingtoneVibrates", false)) {
        builder.setVibrate(GlobalApp.vibrationPattern);
      }
    }

    // Id 2 differs from the repeat reminder's id 1, so both notifications can show at once.
    NotificationManager mNotificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // The id allows you to update the notification later on
    mNotificationManager.notify(2, builder.build());

    // Change the ringer to "on"
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

    // Clear the scheduled Auto On time
    SharedPreferences.Editor ed = prefs.edit();
    // scheduleAutoOn schedules only when this is 0. Clearing it lets the next switch to silent or
    // vibrate start a new timer.
    ed.putLong("CurrentAutoOnMillis", 0);
    ed.commit();

    Log.i("helpmeringreminderRAOS", "Resetting Auto On Timer after turning ringer on automatically");

    // Allow for receiving another call from the Alarm Manager
    ServiceNeededReceiver.completeWakefulIntent(intent);
  }
}
