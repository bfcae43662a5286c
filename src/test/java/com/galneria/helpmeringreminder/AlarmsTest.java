/*
 * Robolectric tests of the reminder and boot services. Each test seeds preferences, the ringer
 * mode or sleep time through TestApp helpers, then calls a service's onHandleIntent directly with
 * an alarm intent. It then checks the posted notification, the alarm recorded by the shadow
 * AlarmManager and the stored millis values. Reminders appear under notification id 1 and the
 * auto-on notice under id 2. The boot tests show BootUpService rearming stored alarms while the
 * ringer is off, and clearing the stored times otherwise.
 */
package com.galneria.helpmeringreminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Returns the notification posted under the given id from the shadow NotificationManager, or
     * null when none was posted, as the auto-on test checks for id 1.
     */
    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private static String text(Notification notification) {
        // Assumes the notification carries EXTRA_TEXT; a missing text makes toString throw
        // NullPointerException.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Intent alarm(String action, Class<?> service) {
        return TestApp.receive(new Intent(action), service);
    }

    @Test
    public void firstReminderAlarmNotifiesAndSetsTheRepeatingAlarm() {
        // Sleep time is off, vibration is on and no FirstRingtone is stored, so the no-sound
        // description is the expected text.
        TestApp.setSleepTime(false);
        TestApp.prefs().edit().putBoolean("FirstRingtoneVibrates", true)
                .putLong("Current1stReminderMillis", System.currentTimeMillis()).commit();
        Robolectric.setupService(FirstRingReminderService.class)
                .onHandleIntent(alarm(TestApp.FIRST, FirstRingReminderService.class));

        Notification shown = notification(1);
        assertEquals(TestApp.app().getString(R.string.notification_first_reminder_no_sound_description), text(shown));
        assertArrayEquals(GlobalApp.vibrationPattern, shown.vibrate);
        // The repeat interval is 20 minutes (20 × 60000 = 1,200,000 ms), the span used when no
        // second-reminder span is stored.
        ShadowAlarmManager.ScheduledAlarm repeat = TestApp.alarm(TestApp.REPEAT);
        assertEquals(20 * 60000L, repeat.interval);
        // Firing the first reminder clears its stored time to 0 and records the repeat alarm's
        // trigger time as the second reminder time.
        assertEquals(0, TestApp.prefs().getLong("Current1stReminderMillis", -1));
        assertEquals(repeat.triggerAtTime, TestApp.prefs().getLong("Current2ndReminderMillis", 0));
        // assertNear allows for the clock moving on between the service call and this check.
        TestApp.assertNear(System.currentTimeMillis() + 20 * 60000L, repeat.triggerAtTime);
    }

    @Test
    public void firstReminderInsideSleepTimeIsQuiet() {
        // Inside sleep time, both vibration and a tone are configured, yet the notification must
        // use the sleep text and carry neither.
        TestApp.setSleepTime(true);
        TestApp.prefs().edit().putBoolean("FirstRingtoneVibrates", true).putString("FirstRingtone", "content://tone/1")
                .commit();
        Robolectric.setupService(FirstRingReminderService.class)
                .onHandleIntent(alarm(TestApp.FIRST, FirstRingReminderService.class));

        Notification shown = notification(1);
        assertEquals(TestApp.app().getString(R.string.notification_first_reminder_sleep_description), text(shown));
        assertNull(shown.vibrate);
        assertNull(shown.sound);
    }

    @Test
    public void repeatAlarmNotifiesWithItsToneAndMovesTheStoredTimeOn() {
        TestApp.setSleepTime(false);
        // With a 45-minute span, the stored time moves from due to due + 2,700,000 ms, which shows
        // it is advanced from the stored time rather than from the current clock.
        long due = System.currentTimeMillis();
        TestApp.prefs().edit().putString("SecondRingtone", "content://tone/2").putBoolean("SecondRingtoneVibrates", false)
                .putInt("SecondReminderTimeSpanMinutes", 45).putLong("Current2ndReminderMillis", due).commit();
        Robolectric.setupService(RepeatRingReminderService.class)
                .onHandleIntent(alarm(TestApp.REPEAT, RepeatRingReminderService.class));

        Notification shown = notification(1);
        // The repeat reminder reuses the first reminder's description text and the same
        // notification id 1.
        assertEquals(TestApp.app().getString(R.string.notification_first_reminder_description), text(shown));
        assertEquals(Uri.parse("content://tone/2"), shown.sound);
        assertNull(shown.vibrate);
        assertEquals(due + 45 * 60000L, TestApp.prefs().getLong("Current2ndReminderMillis", 0));
    }

    @Test
    public void autoOnAlarmTurnsTheRingerOn() {
        // Starting from silent, the auto-on service must switch the ringer to normal, post its
        // notice under id 2, leave id 1 empty and clear CurrentAutoOnMillis to 0.
        TestApp.audio().setRingerMode(AudioManager.RINGER_MODE_SILENT);
        TestApp.prefs().edit().putLong("CurrentAutoOnMillis", System.currentTimeMillis()).commit();
        Robolectric.setupService(RingerAutoOnService.class)
                .onHandleIntent(alarm(TestApp.AUTO_ON, RingerAutoOnService.class));

        assertEquals(TestApp.app().getString(R.string.notification_auto_on_title),
                notification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(notification(1));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, TestApp.audio().getRingerMode());
        assertEquals(0, TestApp.prefs().getLong("CurrentAutoOnMillis", -1));
    }

    @Test
    public void bootWithTheRingerOffRearmsTheStoredAlarms() {
        // Both stored times lie ahead, at 10 minutes (600,000 ms) and 15 minutes (900,000 ms). In
        // vibrate mode, boot rearms the first and auto-on alarms at exactly those times and sets
        // no repeat alarm.
        long first = System.currentTimeMillis() + 600000;
        long autoOn = System.currentTimeMillis() + 900000;
        TestApp.audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        TestApp.prefs().edit().putLong("Current1stReminderMillis", first).putLong("CurrentAutoOnMillis", autoOn).commit();
        Robolectric.setupService(BootUpService.class)
                .onHandleIntent(alarm(Intent.ACTION_BOOT_COMPLETED, BootUpService.class));

        assertEquals(first, TestApp.alarm(TestApp.FIRST).triggerAtTime);
        assertEquals(autoOn, TestApp.alarm(TestApp.AUTO_ON).triggerAtTime);
        assertNull(TestApp.alarm(TestApp.REPEAT));
    }

    @Test
    public void bootWithOnlyTheRepeatPendingRestartsTheRepeatingAlarm() {
        TestApp.audio().setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Only a long-past repeat time is stored. With 30 days and the 20-minute default, the
        // interval is (30 × 1440 + 20) × 60000 = 2,593,200,000 ms, and the new trigger time is
        // written back to Current2ndReminderMillis.
        TestApp.prefs().edit().putLong("Current2ndReminderMillis", 1000L).putInt("SecondReminderTimeSpanDays", 30).commit();
        Robolectric.setupService(BootUpService.class)
                .onHandleIntent(alarm(Intent.ACTION_BOOT_COMPLETED, BootUpService.class));

        ShadowAlarmManager.ScheduledAlarm repeat = TestApp.alarm(TestApp.REPEAT);
        assertEquals((30 * 1440 + 20) * 60000L, repeat.interval);
        assertEquals(repeat.triggerAtTime, TestApp.prefs().getLong("Current2ndReminderMillis", 0));
        assertNull(TestApp.alarm(TestApp.FIRST));
    }

    @Test
    public void bootWithTheRingerOnResetsTheStoredTimes() {
        // The ringer mode is not changed here and is expected to count as on, so boot resets all
        // three stored times to 0 and schedules no first reminder.
        TestApp.prefs().edit().putLong("Current1stReminderMillis", 5L).putLong("Current2ndReminderMillis", 6L)
                .putLong("CurrentAutoOnMillis", 7L).commit();
        Robolectric.setupService(BootUpService.class)
                .onHandleIntent(alarm(Intent.ACTION_BOOT_COMPLETED, BootUpService.class));

        assertEquals(0, TestApp.prefs().getLong("Current1stReminderMillis", -1));
        assertEquals(0, TestApp.prefs().getLong("Current2ndReminderMillis", -1));
        assertEquals(0, TestApp.prefs().getLong("CurrentAutoOnMillis", -1));
        assertNull(TestApp.alarm(TestApp.FIRST));
    }
}
