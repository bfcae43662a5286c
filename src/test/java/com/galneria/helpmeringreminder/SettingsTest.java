/*
 * Exercises SettingsActivity as reached from the main screen: how it shows stored preferences and
 * owned items at start-up, and what its span, sleep-time, ringtone, switch and theme controls
 * write to the shared preferences file or schedule with the alarm manager. Span dialogs are driven
 * through setSpan, which taps a row, sets the days, hours and minutes pickers and presses a dialog
 * button, idling the main looper so dialogs and saves take effect. Spans show as DD:HH:MM, so 1
 * day, 2 hours and 3 minutes reads "01:02:03". The billing store is reset after every test.
 */
package com.galneria.helpmeringreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.vending.billing.InAppBillingStore;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void resetStore() {
        // Clears the static owned set and selling flag so items bought in one test don't carry
        // into the next.
        InAppBillingStore.reset();
    }

    private static SettingsActivity open() {
        // Settings is started from the intent that the main screen's Settings button fires, so the
        // main screen, and with it the licence gate, comes first.
        return TestApp.openSettings(TestApp.openMainScreen());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Taps the row, sets the span dialog's pickers and presses the button. */
    private static void setSpan(SettingsActivity settings, int rowId, int days, int hours, int minutes, int button) {
        settings.findViewById(rowId).performClick();
        // The row's dialog is shown through posted work, so the looper must run before the dialog
        // can be fetched.
        TestApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.daysPicker)).setValue(days);
        ((NumberPicker) dialog.findViewById(R.id.hoursPicker)).setValue(hours);
        ((NumberPicker) dialog.findViewById(R.id.minutesPicker)).setValue(minutes);
        dialog.getButton(button).performClick();
        // Lets the button's saving and rescheduling finish before the caller asserts.
        TestApp.idle();
    }

    @Test
    public void opensWithTheStoredSettings() {
        // Stored before opening so the screen reads them at start-up.
        TestApp.prefs().edit().putInt("FirstReminderTimeSpanDays", 1).putInt("FirstReminderTimeSpanHours", 2)
                .putInt("FirstReminderTimeSpanMinutes", 3).putBoolean("FirstRingtoneVibrates", true)
                .putBoolean("SecondRingtoneVibrates", false).putInt("Theme", 1).commit();
        SettingsActivity settings = open();

        assertEquals("01:02:03", text(settings, R.id.tvFirstReminderSpanSetting));
        // No repeat or auto-on keys were stored, so these are the values shown without them: 20
        // minutes and 4 hours.
        assertEquals("00:00:20", text(settings, R.id.tvRepeatReminderSpanSetting));
        assertEquals("00:04:00", text(settings, R.id.tvAutoOnSpanSetting));
        assertTrue(checked(settings, R.id.sw1stReminderVibrate));
        assertFalse(checked(settings, R.id.swRepeatReminderVibrate));
        assertEquals(settings.getString(R.string.none), text(settings, R.id.tvFirstReminderRingtoneTitle));
        // Stored theme 1 is expected to check the dark radio button.
        assertTrue(checked(settings, R.id.rbDark));
        // Neither item is owned, so the auto-on group is hidden and the banner is shown.
        assertEquals(View.GONE, settings.findViewById(R.id.rlAutoOnSettingsGroupLayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.adView2).getVisibility());
    }

    @Test
    public void ownedItemsShowTheAutoOnGroupAndHideTheAds() {
        InAppBillingStore.addOwned(TestApp.AUTO_ON_SKU);
        InAppBillingStore.addOwned(TestApp.ADS_OFF_SKU);
        SettingsActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlAutoOnSettingsGroupLayout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.adView2).getVisibility());
    }

    @Test
    public void firstReminderSpanSavesAndReschedulesTheReminder() {
        SettingsActivity settings = open();
        // Set before saving; with the ringer silent, the new span is expected to reschedule the
        // first reminder.
        TestApp.audio().setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Zero days, hours and minutes are picked, yet the saved span is 1 minute: the screen
        // shows "00:00:01" and the minutes key holds 1.
        setSpan(settings, R.id.rlfirstReminderSetting, 0, 0, 0, AlertDialog.BUTTON_POSITIVE);

        assertEquals("00:00:01", text(settings, R.id.tvFirstReminderSpanSetting));
        assertEquals(1, TestApp.prefs().getInt("FirstReminderTimeSpanMinutes", 0));
        assertEquals(0, TestApp.prefs().getInt("FirstReminderTimeSpanHours", -1));
        // One minute ahead is 60000 ms, and assertNear allows up to 60000 ms either way for the
        // time the test takes.
        TestApp.assertNear(System.currentTimeMillis() + 60000, TestApp.alarm(TestApp.FIRST).triggerAtTime);
    }

    @Test
    public void repeatSpanSaves() {
        SettingsActivity settings = open();
        // 2 days, 1 hour and 30 minutes is saved as three separate keys and shown as "02:01:30".
        setSpan(settings, R.id.rlsecondReminderSetting, 2, 1, 30, AlertDialog.BUTTON_POSITIVE);
        assertEquals("02:01:30", text(settings, R.id.tvRepeatReminderSpanSetting));
        assertEquals(2, TestApp.prefs().getInt("SecondReminderTimeSpanDays", 0));
        assertEquals(1, TestApp.prefs().getInt("SecondReminderTimeSpanHours", 0));
        assertEquals(30, TestApp.prefs().getInt("SecondReminderTimeSpanMinutes", 0));
    }

    @Test
    public void autoOnSpanSavesAndReschedulesAutoOn() {
        // Owning the auto-on item makes its settings row visible so it can be tapped.
        InAppBillingStore.addOwned(TestApp.AUTO_ON_SKU);
        SettingsActivity settings = open();
        TestApp.audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        setSpan(settings, R.id.rlAutoOnSettingsLayout, 0, 2, 0, AlertDialog.BUTTON_POSITIVE);

        assertEquals("00:02:00", text(settings, R.id.tvAutoOnSpanSetting));
        assertEquals(2, TestApp.prefs().getInt("AutoOnTimeSpanHours", 0));
        // Two hours is 2 × 3600000 = 7200000 ms ahead; the ringer is in vibrate mode when the span
        // is saved.
        TestApp.assertNear(System.currentTimeMillis() + 2 * 3600000L, TestApp.alarm(TestApp.AUTO_ON).triggerAtTime);
    }

    @Test
    public void cancelInEachDialogChangesNothing() {
        SettingsActivity settings = open();
        // A snapshot of every stored key and value, compared after all the cancels.
        Map<String, ?> before = TestApp.prefs().getAll();
        for (int row : new int[] {R.id.rlfirstReminderSetting, R.id.rlsecondReminderSetting, R.id.rlAutoOnSettingsLayout})
            setSpan(settings, row, 3, 3, 3, AlertDialog.BUTTON_NEGATIVE);
        settings.findViewById(R.id.setSleepTime).performClick();
        TestApp.idle();
        // The sleep-time dialog is cancelled as well.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();

        assertEquals(before, TestApp.prefs().getAll());
        // The first reminder still shows its unsaved value, 3 minutes, not the 3 days, 3 hours and
        // 3 minutes that were picked.
        assertEquals("00:03:00", text(settings, R.id.tvFirstReminderSpanSetting));
    }

    @Test
    public void sleepTimeDialogSwitchesPickersFollowsThemAndSaves() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.setSleepTime).performClick();
        TestApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker start = (TimePicker) dialog.findViewById(R.id.startTimePicker);
        TimePicker end = (TimePicker) dialog.findViewById(R.id.endTimePicker);
        // Only the start picker shows at first; the radio buttons swap which picker is visible.
        assertEquals(View.INVISIBLE, end.getVisibility());

        dialog.findViewById(R.id.rbSleepEndSelect).performClick();
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(View.INVISIBLE, start.getVisibility());
        end.setHour(7);
        end.setMinute(15);
        // The label follows the end picker as it changes; only its start is checked, so whatever
        // follows the time is not fixed here.
        assertTrue(text(dialog, R.id.tvcurrentsleependTime).startsWith("7:15"));
        dialog.findViewById(R.id.rbSleepStartSelect).performClick();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.setHour(22);
        start.setMinute(30);
        // The positive button saves both times, including the one edited while its picker was
        // hidden.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertEquals(22, TestApp.prefs().getInt("SleepStartHours", 0));
        assertEquals(30, TestApp.prefs().getInt("SleepStartMinutes", 0));
        assertEquals(7, TestApp.prefs().getInt("SleepStopHours", 0));
        assertEquals(15, TestApp.prefs().getInt("SleepStopMinutes", 0));
    }

    /**
     * Same lookup as the activity overload, but within the dialog's own views.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void ringtonePickerResultsSaveTheChoiceAndShowItsTitle() {
        SettingsActivity settings = open();
        // Tapping the row starts the system ringtone picker for a result.
        settings.findViewById(R.id.rlfirstReminderNotificationRingtoneSetting).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("file:///sdcard/Notifications/Bell.ogg");
        // Robolectric's media player refuses a data source it has no info for, so the tone is
        // registered before the screen reads its title.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, tone), new ShadowMediaPlayer.MediaInfo());
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), TestApp.prefs().getString("FirstRingtone", null));
        // The title shown is expected to be the file's name.
        assertEquals("Bell.ogg", text(settings, R.id.tvFirstReminderRingtoneTitle));

        // With a second ringtone stored, the picker is expected to receive it as the existing URI.
        TestApp.prefs().edit().putString("SecondRingtone", tone.toString()).commit();
        settings.findViewById(R.id.rlsecondReminderNotificationRingtoneSetting).performClick();
        picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(tone, picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        // A result with no picked URI means silence: the key is set to an empty string and the
        // title shows none.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("", TestApp.prefs().getString("SecondRingtone", null));
        assertEquals(settings.getString(R.string.none), text(settings, R.id.tvRepeatReminderRingtoneTitle));
    }

    @Test
    public void switchesSave() {
        // Owning the auto-on item is needed so the auto-on switch is shown.
        InAppBillingStore.addOwned(TestApp.AUTO_ON_SKU);
        SettingsActivity settings = open();
        // Each click flips a switch from its shown state; the asserts show that the first vibrate
        // switch starts off and the other two start on.
        settings.findViewById(R.id.sw1stReminderVibrate).performClick();
        settings.findViewById(R.id.swRepeatReminderVibrate).performClick();
        settings.findViewById(R.id.swAutoOnEnable).performClick();
        assertTrue(TestApp.prefs().getBoolean("FirstRingtoneVibrates", false));
        assertFalse(TestApp.prefs().getBoolean("SecondRingtoneVibrates", true));
        assertFalse(TestApp.prefs().getBoolean("AutoOnEnable", true));
    }

    @Test
    public void themeRadioSavesAndRecreatesTheScreen() {
        SettingsActivity settings = open();
        // Picking day/night stores theme 3 and is expected to recreate the screen, so this
        // instance ends destroyed.
        settings.findViewById(R.id.rbDayNight).performClick();
        TestApp.idle();
        assertEquals(3, TestApp.prefs().getInt("Theme", 0));
        assertTrue(settings.isDestroyed());
    }
}
