package com.galneria.helpmeringreminder;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

/**
 * Handles ringer mode changes and adjusts reminders accordingly.
 * 
 * That is:  if ringer is set to "on", reminders are 
 * cancelled.  If "off" or "vibrate", then a reminder is set for 
 * some number of hours later.
 *
 */
public class RingerModeChangedService extends IntentService {
  /**
   * The static helpers build each PendingIntent from ServiceNeededReceiver, an action string and
   * request code 0. Cancel works only because it rebuilds the same intent that was used to set the
   * alarm.
   */
  private SharedPreferences prefs;

  public RingerModeChangedService() {
    super("RingerModeChangedService");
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
    Log.i("helpmeringreminderRMCS", "Ringer Mode Change Service running.");

    // Retrieve Extra data from the Intent
    int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);

    // Make any app-defined state changes
    GlobalApp app = (GlobalApp) getApplication();

    // A missing extra yields -1 and matches no case. Nothing is scheduled or cancelled, but the
    // ready callbacks still run.
    switch(ringerMode) {
    case AudioManager.RINGER_MODE_SILENT:
      // Set scheduled reminders in terms of Alarm Manager events
      scheduleFirstReminder(getApplicationContext(), prefs);

      // Set Auto On Timer to expire
      scheduleAutoOn(getApplicationContext(), prefs, app);
      break;
    case AudioManager.RINGER_MODE_VIBRATE:
      // Set scheduled reminders in terms of Alarm Manager events
      scheduleFirstReminder(getApplicationContext(), prefs);

      // Set Auto On Timer to expire
      scheduleAutoOn(getApplicationContext(), prefs, app);
      break;
    case AudioManager.RINGER_MODE_NORMAL:
      // Clear scheduled reminders in terms of Alarm Manager events
      cancelReminders(getApplicationContext(), prefs);

      // Cancel the Auto On Timer
      cancelAutoOn(getApplicationContext(), prefs);
      break;
    }

    // Runs for every mode, including unknown ones.
    app.notifyReadyCallbacks();

    // Ready for another call to service
    ServiceNeededReceiver.completeWakefulIntent(intent);
  }

  /**
   * Schedule first reminder when current ringer mode
   * warrants it if the feature is enabled.
   * 
   * For example, the 1st Reminder involves a notification.
   * So, it would be set to schedule if the current ringer
   * mode is "Off" or "Vibrate" but not if the ringer mode
   * is "On".
   * 
   * Another reason to not schedule the 1st reminder is if
   * the reminder is already set.   In that case, although
   * the current ringer mode is set to "Off" or "Vibrate", 
   * the 1st reminder must already be scheduled, so calling
   * this method schedules no additional alarms.
   * 
   * @param context
   * @param prefs
   */
  public static void scheduleFirstReminder(Context context, SharedPreferences prefs) {
    // Schedule new reminders if the Reminder is still enabled
    Boolean notificationEnabled = prefs.getBoolean("ReminderStatus", true);
    // When disabled, both reminder alarms are cancelled and their times cleared. When enabled, a
    // stored non-zero time means the alarm is already set, and nothing is changed.
    if (notificationEnabled) {
      // Check if 1st reminder is scheduled
      Long firstReminderMillis = prefs.getLong("Current1stReminderMillis", 0);
      // If not scheduled, then schedule it
      if (firstReminderMillis == 0) {
        // Retrieve time span settings from the Shared Preferences
        int day = prefs.getInt("FirstReminderTimeSpanDays", 0);
        // Default 0 d 3 h 0 m gives 3 * 3600 * 1000 = 10,800,000 ms.
        int hour = prefs.getInt("FirstReminderTimeSpanHours", 3);
        int minute = prefs.getInt("FirstReminderTimeSpanMinutes", 0);

        // Convert the added day/hour/minute time into milliseconds.
        Long timeSpan = (day*24*3600+hour*3600+minute*60) * 1000L;

        // Set Alarm Manager parameters
        Long triggerTime = System.currentTimeMillis() + timeSpan;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ServiceNeededReceiver.class);
        i.setAction("com.galneria.helpmeringreminder.INTENT_FIRST_RING_REMINDER");
        PendingIntent pi1st =
            PendingIntent.getBroadcast(context, 0, i, 0);
        // Wall-clock alarm that wakes the device. Setting it again with an equal PendingIntent
        // replaces the earlier alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pi1st);

        // Save the trigger time so the user can tell when the notification will occur.
        SharedPreferences.Editor ed = prefs.edit();
        // Saved after scheduling so the UI and the non-zero check both see it. The repeat reminder
        // is cancelled next, so a new 1st reminder never runs alongside an older repeat.
        ed.putLong("Current1stReminderMillis", triggerTime);
        ed.commit();

        /*
         * If a repeat schedule after the first warning is active, 
         * and a reminder has been scheduled, then cancel it.
         */
        cancelRepeatReminder(context, prefs);
      }
    } else {
      // Cancel any pending reminders
      cancelReminders(context, prefs);
    }
  }

  /**
   * Cancel any reminders scheduled with the Alarm Manager
   */
  public static void cancelReminders(Context context, SharedPreferences prefs) {
    // Set Alarm Manager parameters
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // The action, component and request code must equal those used in scheduleFirstReminder, or
    // cancel misses the alarm.
    String m_strActivityAction1st = "com.galneria.helpmeringreminder.INTENT_FIRST_RING_REMINDER";
    Intent i1st = new Intent(context, ServiceNeededReceiver.class);
    i1st.setAction(m_strActivityAction1st);
    PendingIntent pi1st =
        PendingIntent.getBroadcast(context, 0, i1st, 0);
    alarmManager.cancel(pi1st);

    String m_strActivityAction2nd = "com.galneria.helpmeringreminder.INTENT_REPEAT_RING_REMINDER";
    Intent i2nd = new Intent(context, ServiceNeededReceiver.class);
    i2nd.setAction(m_strActivityAction2nd);
    PendingIntent pi2nd =
        PendingIntent.getBroadcast(context, 0, i2nd, 0);
    alarmManager.cancel(pi2nd);

    // Remember that reminders are off by clearing their scheduled times
    SharedPreferences.Editor ed = prefs.edit();
    // 0 is the "not scheduled" marker that scheduleFirstReminder and formatReminderTime test for.
    ed.putLong("Current1stReminderMillis", 0);
    ed.putLong("Current2ndReminderMillis", 0);
    ed.commit();
  }

  /**
   * Cancel the repeat reminder alarm and clear its scheduled time.
   * 
   * @param context
   * @param prefs
   */
  public static void cancelRepeatReminder(Context context, SharedPreferences prefs) {
    // Set Alarm Manager parameters
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    String m_strActivityAction = "com.galneria.helpmeringreminder.INTENT_REPEAT_RING_REMINDER";
    Intent i = new Intent(context, ServiceNeededReceiver.class);
    i.setAction(m_strActivityAction);
    PendingIntent pi =
        PendingIntent.getBroadcast(context, 0, i, 0);
    alarmManager.cancel(pi);

    // Remember that the repeat reminder is off by clearing its scheduled time
    SharedPreferences.Editor ed = prefs.edit();
    ed.putLong("Current2ndReminderMillis", 0);
    ed.commit();
  }

  /**
   * Set the Auto On Timer to expire some number of hours after the device
   * ringer has been set to Off or Vibrate, if the feature is enabled and available.
   * 
   * @param context
   * @param prefs
   * @param app
   */
  public static void scheduleAutoOn(Context context, SharedPreferences prefs, GlobalApp app) {
    // Schedule new Auto On Timer if the feature is enabled
    Boolean autoOnEnable = prefs.getBoolean("AutoOnEnable", true);
    // Requires both the saved setting and app.isReady(). Failing either cancels any pending timer.
    if (autoOnEnable && app.isReady()) {
      // Check if AutoOn is scheduled
      Long autoOnMillis = prefs.getLong("CurrentAutoOnMillis", 0);
      // If not scheduled, then schedule it
      if (autoOnMillis == 0) {
        // Retrieve time span settings from the Shared Preferences
        int day = prefs.getInt("AutoOnTimeSpanDays", 0);
        // Default 0 d 4 h 0 m gives 4 * 3600 * 1000 = 14,400,000 ms.
        int hour = prefs.getInt("AutoOnTimeSpanHours", 4);
        int minute = prefs.getInt("AutoOnTimeSpanMinutes", 0);

        // Convert the added day/hour/minute time into milliseconds.
        Long timeSpan = (day*24*3600+hour*3600+minute*60) * 1000L;

        // Set Alarm Manager parameters
        Long triggerTime = System.currentTimeMillis() + timeSpan;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Must match the action in cancelAutoOn so the alarm can be cancelled.
        String m_strActivityAction = "com.galneria.helpmeringreminder.INTENT_RINGER_AUTO_ON";
        Intent i = new Intent(context, ServiceNeededReceiver.class);
        i.setAction(m_strActivityAction);
        PendingIntent pi =
            PendingIntent.getBroadcast(context, 0, i, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);

        // Save the trigger time so the user can tell when the ringer will be turned on.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("CurrentAutoOnMillis", triggerTime);
        ed.commit();

        Log.i("helpmeringreminderRMCS", "Setting Auto On Timer after Ringer Mode Change");
      }
    } else {
      // Cancel any pending Auto On Timer
      cancelAutoOn(context, prefs);
    }
  }

  /**
   * Cancel the Auto On Timer alarm and reset the preference that indicates it is scheduled.
   * 
   * @param context
   * @param prefs
   */
  public static void cancelAutoOn(Context context, SharedPreferences prefs) {
    // Set Alarm Manager parameters
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Same action and request code as scheduleAutoOn, so this cancels that alarm.
    String m_strActivityAction = "com.galneria.helpmeringreminder.INTENT_RINGER_AUTO_ON";
    Intent i = new Intent(context, ServiceNeededReceiver.class);
    i.setAction(m_strActivityAction);
    PendingIntent pi =
        PendingIntent.getBroadcast(context, 0, i, 0);
    alarmManager.cancel(pi);

    // Remember that the Auto On Timer is off by clearing its scheduled time
    SharedPreferences.Editor ed = prefs.edit();
    ed.putLong("CurrentAutoOnMillis", 0);
    ed.commit();

    Log.i("helpmeringreminderRMCS", "Clearing Auto On Timer after Ringer Mode Change");
  }

  /**
   * Set or reset the appropriate reminder for the ringer mode given the periodic reminder feature
   * is enabled.
   * 
   * This method can be executed to apply the Reminders easily, especially if the phone is
   * reset.
   * 
   * @param context
   * @param prefs
   * @param ringerMode
   */
  public static void applyReminderForRingerMode(Context context, SharedPreferences prefs, int ringerMode) {
    // Cancel all reminders to set a clean slate
    RingerModeChangedService.cancelReminders(context, prefs);

    // Synchronize android ringer with reminders appropriately
    if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
      // Cancelling first clears the stored time. Without that, the non-zero check would skip
      // scheduling and keep an old trigger time.
      RingerModeChangedService.scheduleFirstReminder(context, prefs);
    }
  }

  /**
   * Set or reset the Auto On Timer assuming the feature is enabled and the current ringer
   * mode warrants it.
   * 
   * @param context
   * @param prefs
   * @param app
   * @param ringerMode
   */
  public static void applyAutoOnForRingerMode(Context context, SharedPreferences prefs, GlobalApp app,
      int ringerMode) {
    // Cancel the Auto On Timer to set a clean slate
    RingerModeChangedService.cancelAutoOn(context, prefs);

    // Synchronize android ringer with the Auto On Timer appropriately
    if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
      // Runs after cancelAutoOn cleared CurrentAutoOnMillis, so the timer restarts from now.
      RingerModeChangedService.scheduleAutoOn(context, prefs, app);
    }
  }
}
