package com.galneria.helpmeringreminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import com.google.android.vending.licensing.Policy;

import java.util.ArrayList;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Shared steps of the tests: the app, its settings, the licence gate, broadcasts and alarms. */
final class TestApp {
    static final String FIRST = "com.galneria.helpmeringreminder.INTENT_FIRST_RING_REMINDER";
    static final String REPEAT = "com.galneria.helpmeringreminder.INTENT_REPEAT_RING_REMINDER";
    static final String AUTO_ON = "com.galneria.helpmeringreminder.INTENT_RINGER_AUTO_ON";
    static final String AUTO_ON_SKU = "help_me_ring_reminder.auto_on_ringer";
    static final String ADS_OFF_SKU = "help_me_ring_reminder.ads_off";

    static GlobalApp app() {
        return (GlobalApp) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(GlobalApp.PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    static AudioManager audio() {
        return (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Behind the licence gate: the test's own call of the licence callback's allow. */
    static void passLicenceGate() {
        new ServiceCallback(app()).allow(Policy.LICENSED);
        idle();
    }

    static MainActivity openMainScreen() {
        passLicenceGate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps the main screen's Settings button and starts the activity that it asks for. */
    static SettingsActivity openSettings(MainActivity main) {
        ArrayList<View> found = new ArrayList<View>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.settings_button),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    /** Hands the broadcast to ServiceNeededReceiver; returns the intent of the service it started. */
    static Intent receive(Intent broadcast, Class<?> expectedService) {
        new ServiceNeededReceiver().onReceive(app(), broadcast);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(expectedService.getName(), started.getComponent().getClassName());
        return started;
    }

    static Intent ringerChanged(int mode) {
        audio().setRingerMode(mode);
        return new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, mode);
    }

    /** The alarm set for the action, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (action.equals(shadowOf(operation).getSavedIntent().getAction()))
                return alarm;
        }
        return null;
    }

    /** Stores sleep hours from an hour before to an hour after now, or from one to two hours on. */
    static void setSleepTime(boolean nowInside) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        prefs().edit()
                .putInt("SleepStartHours", (hour + (nowInside ? 23 : 1)) % 24).putInt("SleepStartMinutes", minute)
                .putInt("SleepStopHours", (hour + (nowInside ? 1 : 2)) % 24).putInt("SleepStopMinutes", minute)
                .commit();
    }

    static void assertNear(long expected, long actual) {
        assertEquals((double) expected, (double) actual, 60000);
    }
}
