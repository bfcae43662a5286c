/*
 * Settings screen that loads reminder spans, vibrate flags, ringtone URIs, the sleep window, the
 * theme and the auto-on options from the app's shared preferences, shows them, and writes each
 * change back at once with commit(). Row clicks open picker dialogs seeded from cached fields, and
 * the dialogs report back through the on...Set callbacks, which clamp a zero span to one minute,
 * refresh the text and persist it. Ringtone rows use the system ringtone picker, and
 * onActivityResult tells them apart by request code. Changing the first-reminder or auto-on span
 * reruns RingerModeChangedService logic, and picking a theme commits it and recreates the
 * activity.
 */
package com.galneria.helpmeringreminder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class SettingsActivity extends AppCompatActivity
{
  /**
   * Whether the system clock uses 24-hour time; read in onCreate and passed only to the sleep-time
   * dialog.
   */
  private boolean is24HourFormat;

  /**
   * Cached copies of the stored spans. They seed the picker dialogs, and for the first and auto-on
   * spans they decide whether a new value differs and must be written.
   */
  private int firstSpanDays;
  private int firstSpanHours;
  private int firstSpanMinutes;
  private int secondSpanDays;
  private int secondSpanHours;
  private int secondSpanMinutes;
  private boolean firstVibrates;
  private boolean secondVibrates;
  private boolean autoOnEnabled;

  /**
   * Sleep window start and stop as hours and minutes, defaulting to 21:00 through 09:00 and
   * replaced by onSleepTimeSet.
   */
  private int sleepStartHours;
  private int sleepStartMinutes;
  private int sleepStopHours;
  private int sleepStopMinutes;

  private RadioButton lightThemeRadio;
  private RadioButton darkThemeRadio;
  private RadioButton dayNightThemeRadio;

  /**
   * Stored theme code: 1 is dark, 2 light (the default) and 3 day/night; the same mapping is used
   * when reading the pref and when the radio group changes.
   */
  int theme;
  private int autoOnSpanDays;
  private int autoOnSpanHours;
  private int autoOnSpanMinutes;

  /**
   * Request codes that let onActivityResult tell which ringtone picker returned.
   */
  final int requestCodeFirst = 1;
  final int requestCodeSecond = 2;

  private GlobalApp app;

  private Switch autoOnSwitch;
  private Switch firstVibrateSwitch;
  private Switch secondVibrateSwitch;

  private RelativeLayout autoOnLayout;
  private RelativeLayout firstReminderLayout;
  private RelativeLayout firstRingtoneLayout;
  private RelativeLayout secondReminderLayout;
  private RelativeLayout secondRingtoneLayout;
  private TextView sleepTimeView;

  /**
   * Static application context, set in onCreate and cleared in onDestroy.
   */
  static Context appContext;

  /**
   * Every setter in this class writes through this editor and commits synchronously.
   */
  SharedPreferences prefs;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_layout1);

    // setupActionBar reads getSupportActionBar, so the toolbar is installed first.
    Toolbar toolbar = (Toolbar)findViewById(R.id.my_toolbar);
    setSupportActionBar(toolbar);
    setupActionBar();

    appContext = getApplicationContext();
    // The cast requires the application class to be GlobalApp.
    app = (GlobalApp)appContext;

    prefs = appContext.getSharedPreferences(GlobalApp.PREFS_FILE_NAME, Context.MODE_PRIVATE);

    // Defaults when nothing is stored yet: the first reminder after 0 d 3 h 0 m, a repeat every 20
    // minutes, no vibration for the first reminder and vibration for the repeat.
    firstSpanDays = prefs.getInt("FirstReminderTimeSpanDays", 0);
    firstSpanHours = prefs.getInt("FirstReminderTimeSpanHours", 3);
    firstSpanMinutes = prefs.getInt("FirstReminderTimeSpanMinutes", 0);

    secondSpanDays = prefs.getInt("SecondReminderTimeSpanDays", 0);
    secondSpanHours = prefs.getInt("SecondReminderTimeSpanHours", 0);
    secondSpanMinutes = prefs.getInt("SecondReminderTimeSpanMinutes", 20);
    firstVibrates = prefs.getBoolean("FirstRingtoneVibrates", false);
    secondVibrates = prefs.getBoolean("SecondRingtoneVibrates", true);

    sleepStartHours = prefs.getInt("SleepStartHours", 21);
    sleepStartMinutes = prefs.getInt("SleepStartMinutes", 0);
    sleepStopHours = prefs.getInt("SleepStopHours", 9);
    sleepStopMinutes = prefs.getInt("SleepStopMinutes", 0);

    theme = prefs.getInt("Theme", 2);
    // Auto-on defaults to 4 hours and is enabled.
    autoOnSpanDays = prefs.getInt("AutoOnTimeSpanDays", 0);
    autoOnSpanHours = prefs.getInt("AutoOnTimeSpanHours", 4);
    autoOnSpanMinutes = prefs.getInt("AutoOnTimeSpanMinutes", 0);
    autoOnEnabled = prefs.getBoolean("AutoOnEnable", true);

    lightThemeRadio = (RadioButton)(findViewById(R.id.rbLight));
    darkThemeRadio = (RadioButton)(findViewById(R.id.rbDark));
    dayNightThemeRadio = (RadioButton)(findViewById(R.id.rbDayNight));
    // Checks the radio for the stored code, and an unknown code leaves all three unchecked. This
    // runs before initThemeSettings attaches the change listener, so this check does not commit
    // and recreate the activity again.
    switch(theme)
    {
      case 1:
        if (darkThemeRadio != null)
          darkThemeRadio.setChecked(true);
        break;
      case 2:
        if (lightThemeRadio != null)
          lightThemeRadio.setChecked(true);
        break;
      case 3:
        if (dayNightThemeRadio != null)
          dayNightThemeRadio.setChecked(true);
        break;
    }

    // Builds dd:hh:mm with two-digit zero padding, e.g. 0 days, 3 hours, 0 minutes gives 00:03:00;
    // a value of 100 or more just prints wider.
    String firstReminderTimeSpan = 
      String.format(Locale.getDefault(), "%02d", firstSpanDays) + ":" +
      String.format(Locale.getDefault(), "%02d", firstSpanHours) + ":" +
      String.format(Locale.getDefault(), "%02d", firstSpanMinutes);
    TextView first = (TextView)findViewById(R.id.tvFirstReminderSpanSetting);
    if (first != null)
      first.setText(firstReminderTimeSpan);

    String secondReminderTimeSpan = 
      String.format(Locale.getDefault(), "%02d", secondSpanDays) + ":" +
      String.format(Locale.getDefault(), "%02d", secondSpanHours) + ":" +
      String.format(Locale.getDefault(), "%02d", secondSpanMinutes);
    TextView second = (TextView)findViewById(R.id.tvRepeatReminderSpanSetting);
    if (second != null)
      second.setText(secondReminderTimeSpan);

    String autoOnSpan = 
      String.format(Locale.getDefault(), "%02d", autoOnSpanDays) + ":" +
      String.format(Locale.getDefault(), "%02d", autoOnSpanHours) + ":" +
      String.format(Locale.getDefault(), "%02d", autoOnSpanMinutes);
    TextView autoOn = (TextView)findViewById(R.id.tvAutoOnSpanSetting);
    if (autoOn != null)
      autoOn.setText(autoOnSpan);

    is24HourFormat = DateFormat.is24HourFormat(getApplicationContext());

    // Current vibrate settings of the 1st and repeat reminders, and the Auto On switch
    firstVibrateSwitch = (Switch)findViewById(R.id.sw1stReminderVibrate);
    if (firstVibrateSwitch != null)
      firstVibrateSwitch.setChecked(firstVibrates);
    secondVibrateSwitch = (Switch)findViewById(R.id.swRepeatReminderVibrate);
    if (secondVibrateSwitch != null)
      secondVibrateSwitch.setChecked(secondVibrates);
    autoOnSwitch = (Switch)findViewById(R.id.swAutoOnEnable);
    if (autoOnSwitch != null)
      autoOnSwitch.setChecked(autoOnEnabled);

    autoOnLayout = (RelativeLayout)findViewById(R.id.rlAutoOnSettingsLayout);
    firstReminderLayout = (RelativeLayout)findViewById(R.id.rlfirstReminderSetting);
    firstRingtoneLayout = (RelativeLayout)findViewById(R.id.rlfirstReminderNotificationRingtoneSetting);
    secondReminderLayout = (RelativeLayout)findViewById(R.id.rlsecondReminderSetting);
    secondRingtoneLayout = (RelativeLayout)findViewById(R.id.rlsecondReminderNotificationRingtoneSetting);
    sleepTimeView = (TextView)findViewById(R.id.setSleepTime);


    // Show the current ringtone titles

    TextView tvFirst = (TextView)findViewById(R.id.tvFirstReminderRingtoneTitle);
    // A ringtone pref holds a URI string; null (never set) and empty (Silent picked) both show the
    // "none" text.
    String firstToneSetting = prefs.getString("FirstRingtone", null);
    if (tvFirst != null)
      tvFirst.setText(getRingtoneTitle(firstToneSetting));

    TextView tvSecond = (TextView)findViewById(R.id.tvRepeatReminderRingtoneTitle);
    String secondToneSetting = prefs.getString("SecondRingtone", null);
    if (tvSecond != null)
      tvSecond.setText(getRingtoneTitle(secondToneSetting));

    // Show or hide the Auto On settings
    RelativeLayout autoOnLayout = (RelativeLayout)findViewById(R.id.rlAutoOnSettingsGroupLayout);
    if (autoOnLayout != null)
    {
      if (app.isChecked() && app.isReady())
        autoOnLayout.setVisibility(View.VISIBLE);
      else
        autoOnLayout.setVisibility(View.GONE);
    }

    // Request an ad
    AdView mAdView = (AdView)findViewById(R.id.adView2);
    // The ad is always requested, then hidden when app.isHandled() returns true.
    AdRequest adRequest = new AdRequest.Builder().build();
    if (mAdView != null)
    {
      mAdView.loadAd(adRequest);
      if (app.isHandled())
        mAdView.setVisibility(View.GONE);
      else
        mAdView.setVisibility(View.VISIBLE);
    }

    initThemeSettings();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Drops references and clears the view click listeners. Every view field is dereferenced here,
    // so each must have been found in onCreate.
    prefs = null;
    appContext = null;
    app = null;

    lightThemeRadio.setOnClickListener(null);
    lightThemeRadio = null;
    darkThemeRadio.setOnClickListener(null);
    darkThemeRadio = null;
    dayNightThemeRadio.setOnClickListener(null);
    dayNightThemeRadio = null;
    autoOnSwitch.setOnClickListener(null);
    autoOnSwitch = null;
    firstVibrateSwitch.setOnClickListener(null);
    firstVibrateSwitch = null;
    secondVibrateSwitch.setOnClickListener(null);
    secondVibrateSwitch = null;

    autoOnLayout.setOnClickListener(null);
    autoOnLayout = null;
    firstReminderLayout.setOnClickListener(null); 
    firstReminderLayout = null;
    firstRingtoneLayout.setOnClickListener(null); 
    firstRingtoneLayout = null;
    secondReminderLayout.setOnClickListener(null);
    secondReminderLayout = null;
    secondRingtoneLayout.setOnClickListener(null);
    secondRingtoneLayout = null;
    sleepTimeView.setOnClickListener(null);
    sleepTimeView = null;
  }

  /**
   * Shows the logo, home and title in the support action bar, and does nothing when no action bar
   * is installed.
   */
  private void setupActionBar()
  {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      // Use the logo, show home and the title
      actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
          | ActionBar.DISPLAY_SHOW_TITLE);
      actionBar.setLogo(R.drawable.actionbar_space_logo);
    }
  }

  private void initThemeSettings()
  {
    setupThemeGroup();
  }

  /**
   * Returns a display title for a ringtone URI string, falling back to the "none" string for null,
   * for empty, or when RingtoneManager resolves no Ringtone for the URI.
   */
  private String getRingtoneTitle(String uri)
  {
    if ((uri == null) || uri.equals(""))
      return getString(R.string.none);
    else
    {
      Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(uri));
      if (ringtone != null)
        return ringtone.getTitle(this);
      else
        return getString(R.string.none);
    }
  }


  /**
   * Opens the system picker for notification sounds, with Silent and Default entries. It
   * preselects the stored first-reminder URI when one is stored, and the result returns to
   * onActivityResult under requestCodeFirst.
   */
  public void firstReminderNotificationRingtoneSettingClick(View view)
  {
    String pref = prefs.getString("FirstRingtone", null);
    String title = getString(R.string.firsttonepickertitle);
    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
    if ((pref != null) && !pref.equals(""))
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(pref));
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
    startActivityForResult(intent, requestCodeFirst);
  }

  /**
   * Same as the first-reminder picker, but for the SecondRingtone pref and requestCodeSecond.
   */
  public void secondReminderNotificationRingtoneSettingClick(View view)
  {
    String pref = prefs.getString("SecondRingtone", null);
    String title = getString(R.string.secondtonepickertitle);
    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
    if ((pref != null) && !pref.equals(""))
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(pref));
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
    startActivityForResult(intent, requestCodeSecond);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    if (requestCode == requestCodeFirst)
    {
      if (resultCode == RESULT_OK)
      {
        // A null picked URI means Silent was chosen; it is stored as an empty string, which
        // getRingtoneTitle shows as "none".
        Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        String uriString;
        if (uri == null)
          uriString = "";
        else
          uriString = uri.toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FirstRingtone", uriString);
        editor.commit();
        TextView view = (TextView)findViewById(R.id.tvFirstReminderRingtoneTitle);
        if (view != null)
          view.setText(getRingtoneTitle(uriString));
      }
    }
    else
      if (requestCode == requestCodeSecond)
      {
        if (resultCode == RESULT_OK)
        {
          Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
          String uriString;
          if (uri == null)
            uriString = "";
          else
            uriString = uri.toString();
          SharedPreferences.Editor editor = prefs.edit();
          editor.putString("SecondRingtone", uriString);
          editor.commit();
          TextView view = (TextView)findViewById(R.id.tvRepeatReminderRingtoneTitle);
          if (view != null)
            view.setText(getRingtoneTitle(uriString));
        }
      }
  }

  /**
   * The clicked view must be a ViewGroup. Each child is marked pressed before the span dialog
   * opens, seeded with the cached first-reminder span.
   */
  public void firstReminderSettingClick(View view)
  {
    ViewGroup linearLayout = (ViewGroup)view;
    for (int b = 0; b < linearLayout.getChildCount(); b++)
    {
      View child = linearLayout.getChildAt(b);
      child.setPressed(true);
    }

    DeltaTimeDialogFragment dialog = DeltaTimeDialogFragment.newInstance(R.string.first_reminder_if_ringer_off_for, 
        firstSpanDays,
        firstSpanHours, 
        firstSpanMinutes);
    dialog.show(getFragmentManager(), "dialog");
  }

  /**
   * Callback from the first-reminder span dialog with the newly picked days, hours and minutes.
   */
  public void onFirstReminderSpanSet(
      int firstReminderTimeSpanNewDays, 
      int firstReminderTimeSpanNewHours, 
      int firstReminderTimeSpanNewMinutes)
  {
    // A zero span is raised to one minute, e.g. 00:00:00 becomes 00:00:01, so the value shown and
    // stored is never zero.
    if ((firstReminderTimeSpanNewDays == 0) && (firstReminderTimeSpanNewHours == 0) && (firstReminderTimeSpanNewMinutes == 0))
      firstReminderTimeSpanNewMinutes = 1;
    String firstReminderTimeSpan = 
        String.format(Locale.getDefault(), "%02d", firstReminderTimeSpanNewDays) + ":" +
            String.format(Locale.getDefault(), "%02d", firstReminderTimeSpanNewHours) + ":" +
            String.format(Locale.getDefault(), "%02d", firstReminderTimeSpanNewMinutes);
    TextView first = (TextView)findViewById(R.id.tvFirstReminderSpanSetting);
    if (first != null)
      first.setText(firstReminderTimeSpan);

    // Writes only when the clamped value differs from the cache; e.g. with 0:0:1 cached, a picked
    // 0:0:0 clamps to 0:0:1 and nothing is written.
    if ((firstReminderTimeSpanNewDays != firstSpanDays) 
        || (firstReminderTimeSpanNewHours != firstSpanHours)
        || (firstReminderTimeSpanNewMinutes != firstSpanMinutes))
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("FirstReminderTimeSpanDays", firstReminderTimeSpanNewDays);
      editor.putInt("FirstReminderTimeSpanHours", firstReminderTimeSpanNewHours);
      editor.putInt("FirstReminderTimeSpanMinutes", firstReminderTimeSpanNewMinutes);
      editor.commit();
      firstSpanDays = firstReminderTimeSpanNewDays;
      firstSpanHours = firstReminderTimeSpanNewHours;
      firstSpanMinutes = firstReminderTimeSpanNewMinutes;

      // The commit runs first, so the prefs passed to
      // RingerModeChangedService.applyReminderForRingerMode already hold the new span, along with
      // the current ringer mode.
      AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
      int ringerMode = audioManager.getRingerMode();
      RingerModeChangedService.applyReminderForRingerMode(getApplicationContext(), prefs, ringerMode);
    }
  }

  /**
   * Callback for a cancelled dialog; it changes nothing.
   */
  public void onDialogCancelled()
  {
    return;
  }

  /**
   * Like firstReminderSettingClick, but opens the repeat-span dialog seeded with the cached repeat
   * span.
   */
  public void secondReminderSettingClick(View view)
  {
    ViewGroup linearLayout = (ViewGroup)view;
    for (int b = 0; b < linearLayout.getChildCount(); b++)
    {
      View child = linearLayout.getChildAt(b);
      child.setPressed(true);
    }
    RepeatDeltaTimeDialogFragment dialog = RepeatDeltaTimeDialogFragment.newInstance(R.string.repeat_reminders_every, 
        secondSpanDays,
        secondSpanHours, 
        secondSpanMinutes);
    dialog.show(getFragmentManager(), "dialog");
  }

  /**
   * Callback from the repeat-span dialog. Zero is clamped to one minute as for the first reminder,
   * but the value is written and cached on every call and no ringer-mode logic is rerun.
   */
  public void onRepeatReminderSpanSet(
      int secondReminderTimeSpanNewDays, 
      int secondReminderTimeSpanNewHours, 
      int secondReminderTimeSpanNewMinutes)
  {
    if ((secondReminderTimeSpanNewDays == 0) && (secondReminderTimeSpanNewHours == 0) && (secondReminderTimeSpanNewMinutes == 0))
      secondReminderTimeSpanNewMinutes = 1;
    String secondReminderTimeSpan = 
        String.format(Locale.getDefault(), "%02d", secondReminderTimeSpanNewDays) + ":" +
            String.format(Locale.getDefault(), "%02d", secondReminderTimeSpanNewHours) + ":" +
            String.format(Locale.getDefault(), "%02d", secondReminderTimeSpanNewMinutes);
    TextView second = (TextView)findViewById(R.id.tvRepeatReminderSpanSetting);
    if (second != null)
      second.setText(secondReminderTimeSpan);

    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("SecondReminderTimeSpanDays", secondReminderTimeSpanNewDays);
    editor.putInt("SecondReminderTimeSpanHours", secondReminderTimeSpanNewHours);
    editor.putInt("SecondReminderTimeSpanMinutes", secondReminderTimeSpanNewMinutes);
    editor.commit();
    secondSpanDays = secondReminderTimeSpanNewDays;
    secondSpanHours = secondReminderTimeSpanNewHours;
    secondSpanMinutes = secondReminderTimeSpanNewMinutes;
  }

  /**
   * Callback from the sleep-time dialog; stores the four values as given with no range check and
   * updates the cache that seeds the next dialog. No on-screen text changes here.
   */
  public void onSleepTimeSet(
      int sleepTimeStartHours, 
      int sleepTimeStartMinutes, 
      int sleepTimeStopHours, 
      int sleepTimeStopMinutes)
  {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("SleepStartHours", sleepTimeStartHours);
    editor.putInt("SleepStartMinutes", sleepTimeStartMinutes);
    editor.putInt("SleepStopHours", sleepTimeStopHours);
    editor.putInt("SleepStopMinutes", sleepTimeStopMinutes);
    editor.commit();
    sleepStartHours = sleepTimeStartHours;
    sleepStartMinutes = sleepTimeStartMinutes;
    sleepStopHours = sleepTimeStopHours;
    sleepStopMinutes = sleepTimeStopMinutes;
  }

  /**
   * Opens the sleep-time dialog with the cached window and the system 24-hour setting.
   */
  public void sleepTimeOfDaySettingClick(View view)
  {
    SleepTimeDialogFragment dialog = SleepTimeDialogFragment.newInstance(R.string.category_sleep_time_label, 
        sleepStartHours,
        sleepStartMinutes,
        sleepStopHours, 
        sleepStopMinutes,
        is24HourFormat);
    dialog.show(getFragmentManager(), "dialog");
  }

  /**
   * Reads the switch's new state and commits it at once; the repeat-reminder and auto-on switch
   * handlers follow the same pattern.
   */
  public void onsw1stReminderVibrateClicked(View v)
  {
    firstVibrates = ((Switch)v).isChecked();
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("FirstRingtoneVibrates", firstVibrates);
    editor.commit();
  }

  public void onswRepeatReminderVibrateClicked(View v)
  {
    secondVibrates = ((Switch)v).isChecked();
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("SecondRingtoneVibrates", secondVibrates);
    editor.commit();
  }

  /**
   * Maps the checked radio id to the theme code, commits it and calls recreate(), which runs
   * onCreate again so the new code is read back and rechecked. An unmatched id keeps the previous
   * code but still commits and recreates.
   */
  private void setupThemeGroup()
  {
    RadioGroup group = (RadioGroup)findViewById(R.id.rgThemeGroup);
    if (group != null)
    {
      group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
        public void onCheckedChanged(RadioGroup group, int checkedId) 
        {                 
          switch (checkedId)
          {
            case R.id.rbLight:
              theme = 2;
              break;
            case R.id.rbDark:
              theme = 1;
              break;
            case R.id.rbDayNight:
              theme = 3;
              break;
          }
          SharedPreferences.Editor editor = prefs.edit();
          editor.putInt("Theme", theme);
          editor.commit();
          recreate();
        }
      });
    }
  }

  public void onswAutoOnEnableClicked(View v)
  {
    autoOnEnabled = ((Switch)v).isChecked();
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("AutoOnEnable", autoOnEnabled);
    editor.commit();
  }

  /**
   * Like the other span rows: presses every child, then opens the auto-on span dialog seeded with
   * the cached span.
   */
  public void autoOnSettingClick(View view)
  {
    ViewGroup linearLayout = (ViewGroup)view;
    for (int b = 0; b < linearLayout.getChildCount(); b++)
    {
      View child = linearLayout.getChildAt(b);
      child.setPressed(true);
    }
    AutoOnDeltaTimeDialogFragment dialog = AutoOnDeltaTimeDialogFragment.newInstance(R.string.auto_on_after, 
        autoOnSpanDays,
        autoOnSpanHours, 
        autoOnSpanMinutes);
    dialog.show(getFragmentManager(), "dialog");
  }

  public void onAutoOnSpanSet(
      int autoOnTimeSpanDays, 
      int autoOnTimeSpanHours, 
      int autoOnTimeSpanMinutes)
  {
    // Zero clamps to one minute, as for the reminder spans.
    if ((autoOnTimeSpanDays == 0) && (autoOnTimeSpanHours == 0) && (autoOnTimeSpanMinutes == 0))
      autoOnTimeSpanMinutes = 1;
    String autoOnTimeSpan = 
        String.format(Locale.getDefault(), "%02d", autoOnTimeSpanDays) + ":" +
            String.format(Locale.getDefault(), "%02d", autoOnTimeSpanHours) + ":" +
            String.format(Locale.getDefault(), "%02d", autoOnTimeSpanMinutes);
    TextView auto = (TextView)findViewById(R.id.tvAutoOnSpanSetting);
    if (auto != null)
      auto.setText(autoOnTimeSpan);

    // Only a changed value is written. After the commit,
    // RingerModeChangedService.applyAutoOnForRingerMode is called with the prefs, the app and the
    // current ringer mode.
    if ((autoOnTimeSpanDays != autoOnSpanDays) 
        || (autoOnTimeSpanHours != autoOnSpanHours)
        || (autoOnTimeSpanMinutes != autoOnSpanMinutes))
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("AutoOnTimeSpanDays", autoOnTimeSpanDays);
      editor.putInt("AutoOnTimeSpanHours", autoOnTimeSpanHours);
      editor.putInt("AutoOnTimeSpanMinutes", autoOnTimeSpanMinutes);
      editor.commit();
      autoOnSpanDays = autoOnTimeSpanDays;
      autoOnSpanHours = autoOnTimeSpanHours;
      autoOnSpanMinutes = autoOnTimeSpanMinutes;

      AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
      int ringerMode = audioManager.getRingerMode();
      RingerModeChangedService.applyAutoOnForRingerMode(getApplicationContext(), prefs, app, ringerMode);
    }
  }
}
