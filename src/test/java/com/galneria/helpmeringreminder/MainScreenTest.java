/*
 * Robolectric tests of the main screen against stored preferences, the ringer mode and
 * InAppBillingStore ownership. Each test opens MainActivity through TestApp.openMainScreen,
 * sometimes after marking the auto-on SKU owned. It then checks the radio buttons, switches, time
 * labels and scheduled alarms. Ringer changes are fed by calling RingerModeChangedService
 * directly, and TestApp.idle lets posted screen updates run before labels are read.
 */
package com.galneria.helpmeringreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStore;

import java.text.DateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @After
    public void resetStore() {
        // The store is reached through static calls, so owned items would otherwise carry into the
        // next test.
        InAppBillingStore.reset();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(MainActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void opensWithStoredValuesAndOwnedAutoOn() {
        // The first reminder is one hour ahead and auto-on two days (172,800,000 ms) ahead. The
        // first label shows a time only, while the auto-on label shows a date and time.
        long first = System.currentTimeMillis() + 3600000L;
        long autoOn = System.currentTimeMillis() + 2 * 86400000L;
        TestApp.audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        TestApp.prefs().edit().putBoolean("ReminderStatus", false).putLong("Current1stReminderMillis", first)
                .putLong("CurrentAutoOnMillis", autoOn).commit();
        // Owning the auto-on item shows the auto-on time row and hides the buy prompt, while the
        // ad view stays visible.
        InAppBillingStore.addOwned(TestApp.AUTO_ON_SKU);

        MainActivity activity = TestApp.openMainScreen();

        assertTrue(checked(activity, R.id.rbVibrateOn));
        assertFalse(checked(activity, R.id.rbRingerOn) || checked(activity, R.id.rbSilentOn));
        assertFalse(checked(activity, R.id.swRemindersOn));
        assertTrue(checked(activity, R.id.swAutoOnEnableMain));
        assertEquals(DateFormat.getTimeInstance().format(new Date(first)), text(activity, R.id.tv1stReminderTime));
        // No second reminder time is stored, so its label reads the never string.
        assertEquals(activity.getString(R.string.never), text(activity, R.id.tv2ndReminderTime));
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(autoOn)), text(activity, R.id.tvAutoOnTime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAutoOnCurrentTimeLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvBuyRingerOnAuto).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void ringerRadiosSetTheRingerMode() {
        // Each radio click maps directly to one AudioManager ringer mode, checked in the order
        // silent, vibrate, normal.
        MainActivity activity = TestApp.openMainScreen();
        activity.findViewById(R.id.rbSilentOn).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, TestApp.audio().getRingerMode());
        activity.findViewById(R.id.rbVibrateOn).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, TestApp.audio().getRingerMode());
        activity.findViewById(R.id.rbRingerOn).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, TestApp.audio().getRingerMode());
    }

    @Test
    public void silentRingerSchedulesTheFirstReminderButNoAutoOnWhenNotOwned() {
        MainActivity activity = TestApp.openMainScreen();
        // A silent change without the auto-on item schedules the first reminder 3 hours
        // (10,800,000 ms) ahead and no auto-on alarm. idle lets the label and the radios catch up.
        Robolectric.setupService(RingerModeChangedService.class).onHandleIntent(
                TestApp.receive(TestApp.ringerChanged(AudioManager.RINGER_MODE_SILENT), RingerModeChangedService.class));
        TestApp.idle();

        long first = TestApp.prefs().getLong("Current1stReminderMillis", 0);
        TestApp.assertNear(System.currentTimeMillis() + 3 * 3600000L, first);
        assertEquals(first, TestApp.alarm(TestApp.FIRST).triggerAtTime);
        assertNull(TestApp.alarm(TestApp.AUTO_ON));
        assertEquals(DateFormat.getTimeInstance().format(new Date(first)), text(activity, R.id.tv1stReminderTime));
        assertTrue(checked(activity, R.id.rbSilentOn));
    }

    @Test
    public void ownedAutoOnIsScheduledWithTheReminderAndNormalRingerCancelsBoth() {
        InAppBillingStore.addOwned(TestApp.AUTO_ON_SKU);
        MainActivity activity = TestApp.openMainScreen();
        Robolectric.setupService(RingerModeChangedService.class).onHandleIntent(
                TestApp.receive(TestApp.ringerChanged(AudioManager.RINGER_MODE_VIBRATE), RingerModeChangedService.class));
        // With the item owned, vibrate mode schedules auto-on 4 hours (14,400,000 ms) ahead, next
        // to the first reminder.
        TestApp.assertNear(System.currentTimeMillis() + 4 * 3600000L, TestApp.alarm(TestApp.AUTO_ON).triggerAtTime);
        assertNotNull(TestApp.alarm(TestApp.FIRST));

        Robolectric.setupService(RingerModeChangedService.class).onHandleIntent(
                TestApp.receive(TestApp.ringerChanged(AudioManager.RINGER_MODE_NORMAL), RingerModeChangedService.class));
        // The later normal-mode change must cancel both alarms and set both labels back to never.
        TestApp.idle();
        assertNull(TestApp.alarm(TestApp.FIRST));
        assertNull(TestApp.alarm(TestApp.AUTO_ON));
        String never = activity.getString(R.string.never);
        assertEquals(never, text(activity, R.id.tv1stReminderTime));
        assertEquals(never, text(activity, R.id.tvAutoOnTime));
        assertTrue(checked(activity, R.id.rbRingerOn));
    }

    @Test
    public void remindersSwitchOffCancelsTheReminders() {
        TestApp.audio().setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity activity = TestApp.openMainScreen();
        assertNotNull(TestApp.alarm(TestApp.FIRST));

        // The first click turns reminders off: ReminderStatus is saved false, the first alarm is
        // cancelled and the label reads never.
        activity.findViewById(R.id.swRemindersOn).performClick();
        TestApp.idle();
        assertFalse(TestApp.prefs().getBoolean("ReminderStatus", true));
        assertNull(TestApp.alarm(TestApp.FIRST));
        assertEquals(activity.getString(R.string.never), text(activity, R.id.tv1stReminderTime));

        // The second click is checked without idle, so rescheduling happens within the click
        // itself.
        activity.findViewById(R.id.swRemindersOn).performClick();
        assertNotNull(TestApp.alarm(TestApp.FIRST));
    }

    @Test
    public void autoOnSwitchSavesAndReschedules() {
        InAppBillingStore.addOwned(TestApp.AUTO_ON_SKU);
        TestApp.audio().setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity activity = TestApp.openMainScreen();
        assertNotNull(TestApp.alarm(TestApp.AUTO_ON));

        // Switching auto-on off saves AutoOnEnable false, cancels its alarm and clears
        // CurrentAutoOnMillis to 0, all without idle.
        activity.findViewById(R.id.swAutoOnEnableMain).performClick();
        assertFalse(TestApp.prefs().getBoolean("AutoOnEnable", true));
        assertNull(TestApp.alarm(TestApp.AUTO_ON));
        assertEquals(0, TestApp.prefs().getLong("CurrentAutoOnMillis", -1));
    }

    @Test
    public void firstReminderShowsDoneWhileOnlyTheRepeatIsPending() {
        MainActivity activity = TestApp.openMainScreen();
        // A future second reminder time with no first time makes the first label read done. The
        // label refresh after a preference change is posted, as PrefsChangeListener shows, so idle
        // runs before the check.
        TestApp.prefs().edit().putLong("Current2ndReminderMillis", System.currentTimeMillis() + 60000).commit();
        TestApp.idle();
        assertEquals(activity.getString(R.string.done), text(activity, R.id.tv1stReminderTime));
    }
}
