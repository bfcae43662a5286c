package com.galneria.helpmeringreminder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Main screen: shows the ringer mode, the reminder and Auto On times, and the purchase panels. The
 * layout is built only through updateBillingUi, after the license state is known.
 */
public class MainActivity extends AppCompatActivity
                          implements ListenerCallback, ReadyCallback {
	private SharedPreferences prefs;
	Handler timerHandler;
	private Boolean reminderEnabled;
	private Boolean is24Hour;
	/**
	 * Stays false until initViews sets the layout. refreshTimeLabels and updateBillingUi use it to
	 * tell whether views exist yet.
	 */
	private Boolean viewInitialized;
	private boolean autoOnEnabled;
	private int retryLimit = 3;

	private GlobalApp app;

	private Handler uiHandler;

	public MainActivity() {
		viewInitialized = false;
	}

	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly. A listener
	 * held nowhere else could be collected and stop firing.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = 
			new PrefsChangeListener(this);

	private RingerModeListener ringerGroupListener = new RingerModeListener(this);

	// Apply the night mode for the configured theme
	static {
		// Runs once, when the class loads, before any instance exists. A later change to
		// GlobalApp.theme has no effect here. Values other than 1 to 3 leave the default night
		// mode as it is.
		switch(GlobalApp.theme) {
		case 1:
			AppCompatDelegate
			.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			break;
		case 2:
			AppCompatDelegate
			.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			break;
		case 3:
			AppCompatDelegate
			.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences(GlobalApp.PREFS_FILE_NAME, MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

		app = (GlobalApp) getApplication();
		app.addListener(this);
		app.addReadyCallback(this);

		is24Hour = android.text.format.DateFormat.is24HourFormat(getApplicationContext());

		uiHandler = new Handler();

		timerHandler = new Handler();

		// If the license has already been checked, update the UI.
		// Otherwise start the license check.
		if (app.isChecked()) {
			// Update the UI based on the app data.
			onPurchaseStateChanged(true);
		} else {
			// Check the license.
			try {
				// If the license helper cannot start, the activity finishes without ever building
				// its views.
				app.checkLicense();
			} catch (HelperException e) {
				e.printStackTrace();
				this.finish();
			} 
		}
	}  

	/**
	 * Does nothing before initViews. Unlike initViews, it shows the 1st reminder as "done" when it
	 * is cleared (0) while a repeat reminder is still pending.
	 */
	final void refreshTimeLabels() {
		if (viewInitialized) {
			// Initialize reminder times of day
			Long firstReminderMillis = prefs.getLong("Current1stReminderMillis", 0);
			Long secondReminderMillis = prefs.getLong("Current2ndReminderMillis", 0);
			Long autoOnMillis = prefs.getLong("CurrentAutoOnMillis", 0);

			// Find time label text views
			TextView tv1st = (TextView) findViewById(R.id.tv1stReminderTime);
			TextView tv2nd = (TextView) findViewById(R.id.tv2ndReminderTime);
			TextView tvAutoOn = (TextView) findViewById(R.id.tvAutoOnTime);

			// Update time labels in user interface
			String smsg1st = formatReminderTime(firstReminderMillis);
			String smsg2nd = formatReminderTime(secondReminderMillis);
			String smsgAutoOn = formatReminderTime(autoOnMillis);
			// Show the 1st reminder as done rather than "Never" when only the 2nd reminder is scheduled.
			if (smsg1st.equals(getString(R.string.never)) && !smsg2nd.equals(getString(R.string.never))) {
				smsg1st = getString(R.string.done);
			}

			if (tv1st != null) { tv1st.setText(smsg1st); }
			if (tv2nd != null) { tv2nd.setText(smsg2nd); }
			if (tvAutoOn != null) { tvAutoOn.setText(smsgAutoOn); }

			// Show the Auto On switch state
			autoOnEnabled = prefs.getBoolean("AutoOnEnable", true);
			Switch swEnableAutoOn = (Switch) findViewById(R.id.swAutoOnEnableMain);
			if (swEnableAutoOn != null) { swEnableAutoOn.setChecked(autoOnEnabled); }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
		app.removeListener(this);
		app.removeReadyCallback(this);
		// Listeners are removed before licensing shuts down and the reference is dropped, so no
		// callback reaches a destroyed activity through them.
		app.shutdownLicensing();
		app = null;
	}

	/**
	 * Builds the UI and brings schedules in line with the current ringer. syncRingerRadios must
	 * run before applyReminderSettings and applyAutoOnSettings, because both read the ringer state
	 * from rbRingerOn rather than from AudioManager.
	 */
	public void initViews() {
		// Choose view layout
		setContentView(R.layout.main_layout);
		// Set right after the layout exists, so the findViewById calls below and later refreshes
		// see real views.
		viewInitialized = true;

		// Set up the custom toolbar as actionbar
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);
		setupToolbar();

		// Initialize ADMOB AdView and display it.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		if (adView != null) {
			adView.loadAd(adRequest);
		}

		// Initialize ringer status icons 
		reminderEnabled = prefs.getBoolean("ReminderStatus", true);
		Switch swReminders = (Switch) findViewById(R.id.swRemindersOn);
		if (swReminders != null) {
			swReminders.setChecked(reminderEnabled);
		}
		RadioGroup rg = (RadioGroup) findViewById(R.id.rgRingerGroup);
		if (rg != null) { rg.setOnCheckedChangeListener(ringerGroupListener); }
		syncRingerRadios();

		// Initialize reminder times of day
		Long firstReminderMillis = prefs.getLong("Current1stReminderMillis", 0);
		Long secondReminderMillis = prefs.getLong("Current2ndReminderMillis", 0);
		Long autoOnMillis = prefs.getLong("CurrentAutoOnMillis", 0);

		// Find time label text views
		TextView tv1st = (TextView) findViewById(R.id.tv1stReminderTime);
		TextView tv2nd = (TextView) findViewById(R.id.tv2ndReminderTime);
		TextView tvAutoOn = (TextView) findViewById(R.id.tvAutoOnTime);

		// Update time labels in user interface
		if (tv1st != null) { tv1st.setText(formatReminderTime(firstReminderMillis)); }
		if (tv2nd != null) { tv2nd.setText(formatReminderTime(secondReminderMillis)); }
		if (tvAutoOn != null) { tvAutoOn.setText(formatReminderTime(autoOnMillis)); }

		// Show the Auto On switch state
		autoOnEnabled = prefs.getBoolean("AutoOnEnable", true);
		Switch swEnableAutoOn = (Switch) findViewById(R.id.swAutoOnEnableMain);
		if (swEnableAutoOn != null) { swEnableAutoOn.setChecked(autoOnEnabled); }

		// Reminders are applied only when neither time is stored. An existing schedule keeps its
		// original trigger times.
		if (firstReminderMillis == 0 && secondReminderMillis == 0) {
			applyReminderSettings();
		}
		// Always applied. scheduleAutoOn leaves an already stored Auto On time untouched.
		applyAutoOnSettings();
	}

	/**
	 * Format a time in milliseconds to a string that includes
	 * more than just the time, but also, the date if needed.
	 * 
	 * Since time is in the future, the test is whether or not
	 * the millisecond value lies within the next 24 hours.
	 */
	private String formatReminderTime(Long millisValue) {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms.
		final Long milliseconds24h = 24 * 60 * 60 * 1000L;		
		String sReminderTime;
		// 0 is the stored marker for "not scheduled". Any earlier time, including a past one, is
		// below now + 24h and shows as time only. Example: at 10:00, a value for 09:00 tomorrow
		// shows only the time, and 11:00 tomorrow shows date and time.
		if (millisValue == 0) {
			sReminderTime = getString(R.string.never);
		} else {
			Long currentTimePlus24h = System.currentTimeMillis() + milliseconds24h;
			DateFormat df = DateFormat.getDateTimeInstance();
			if (millisValue < currentTimePlus24h) {
				df = DateFormat.getTimeInstance();
			}
			sReminderTime = df.format(new Date(millisValue));
		}
		return sReminderTime;
	}

	public void onswRemindersOnClicked(View view) {
		// Step 1: Update Shared Preference settings w/reminders enabled/disabled value
		// Save enabled/disabled value
		reminderEnabled = ((Switch) view).isChecked();
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("ReminderStatus", reminderEnabled);
		// commit() writes synchronously. scheduleFirstReminder reads ReminderStatus back from
		// prefs, so the new value must be stored before applyReminderSettings runs.
		ed.commit();

		// Step 2: Update the reminder schedule according to the ringer mode and the enable/disable status of reminders
		// Set reminders for combination of two parameters
		applyReminderSettings();
	}

	/**
	 * Set reminders for combination of two parameters
	 * <ul>
	 * <li>reminderEnabled
	 * <li>current ringer mode (retrieved from radio button ON status):
	 * <ul>
	 * <li> if ringer is not on and reminderEnabled is true, then set new reminders
	 * <li> else, cancel all reminders and clear their scheduled times, but leave the saved enabled/disabled status of reminders
	 * </ul>
	 * </ul>
	 * 
	 */
	private void applyReminderSettings() {
		// The ringer state comes from the radio button. Without the layout nothing is scheduled or
		// cancelled.
		RadioButton rb1onView = (RadioButton) findViewById(R.id.rbRingerOn);
		if (rb1onView != null) {
			boolean ringerOff = !rb1onView.isChecked();
			if (reminderEnabled && ringerOff) {
				RingerModeChangedService.scheduleFirstReminder(getApplicationContext(), prefs);
			} else {
				RingerModeChangedService.cancelReminders(getApplicationContext(), prefs);
			}
		}
	}

	public void onswAutoOnEnableClicked(View view) {
		// Step 1: Update Shared Preference settings w/Auto On enabled/disabled value
		// Save enabled/disabled value
		autoOnEnabled = ((Switch) view).isChecked();
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("AutoOnEnable", autoOnEnabled);
		// Committed first because scheduleAutoOn reads AutoOnEnable from prefs, not from this
		// field.
		ed.commit();

		// Step 2: Update the Auto On schedule according to the ringer mode and the enable/disable status of Auto On
		applyAutoOnSettings();
	}

	/**
	 * Set AutoOn for combination of two parameters
	 * <ul>
	 * <li>autoOnEnabled
	 * <li>current ringer mode (retrieved from radio button ON status):
	 * <ul>
	 * <li> if ringer is not on and autoOnEnabled is true, then set new AutoOn timer
	 * <li> else, cancel the AutoOn timer and clear its scheduled time, but leave the saved enabled/disabled status
	 * </ul>
	 * </ul>
	 * 
	 */
	private void applyAutoOnSettings() {
		RadioButton rb1onView = (RadioButton) findViewById(R.id.rbRingerOn);
		if (rb1onView != null) {
			boolean ringerOff = !rb1onView.isChecked();
			if (autoOnEnabled && ringerOff) {
				// scheduleAutoOn also requires app.isReady(). When that is false it cancels
				// instead, even though the switch is on.
				RingerModeChangedService.scheduleAutoOn(getApplicationContext(), prefs, app);
			} else {
				RingerModeChangedService.cancelAutoOn(getApplicationContext(), prefs);
			}
		}
	}

	private void setupToolbar() {
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setLogo(R.drawable.actionbar_space_logo);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	void showUnlicensedDialog() {
		// Both license dialogs use the tag "dialog".
		TitledConfirmDialog.newInstance(R.string.unlicensed_title).show(getFragmentManager(), "dialog");
	}

	void showLicenseErrorDialog() {
		LicenseErrorDialog.newInstance(R.string.license_error_title).show(getFragmentManager(), "dialog");
	}

	/**
	 * The activity finishes after the market page is launched, so returning does not land back on
	 * it.
	 */
	public void openMarketPage() {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://market.android.com/details?id=" + getPackageName())));
		this.finish();
	}

	public void doSettingsButtonClick(View view) {
		// Get the settings activity running
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getApplicationContext().getPackageName(),
				SettingsActivity.class.getName())); 
		startActivity(intent);		
	}


	public void finishActivity() {
		finish();
	}


	/*
	 * Implement the 2 listener callback methods.
	 */
	@Override
	public void onPurchaseStateChanged(boolean isChecked) {
		// Run the UI update on the UI thread.
		uiHandler.post(new BillingUiUpdateTask(this, isChecked));
	}

	/**
	 * On the first call this gates building the views. If the check is done and still pending,
	 * only the license error dialog is shown. If the check is done and the result is invalid, only
	 * the unlicensed dialog is shown. If the check is not done yet, the views are built anyway.
	 * Later calls only refresh the panels.
	 */
	void updateBillingUi(boolean isChecked) {
		if (!viewInitialized) {
			if (app.isChecked()) {

				// Check if a check or purchase is pending on start-up.
				if (app.isPending()) {
					showLicenseErrorDialog();
					return;
				}

				// Check our "valid" state.
				if (!app.isValid()) {
					showUnlicensedDialog();
					return;
				}
			}

			// initialize views
			initViews();
		}

		// Update the view data
		LinearLayout llInApPurchaseLayout = (LinearLayout) findViewById(R.id.llInApPurchaseLayout);
		if (llInApPurchaseLayout != null) {

			// Hide or show the proper panel
			RelativeLayout rlAutoOnCurrentTimeLayout = (RelativeLayout) findViewById(R.id.rlAutoOnCurrentTimeLayout);
			if (rlAutoOnCurrentTimeLayout != null) {
				// Both conditions hide the purchase panel and the ads. Otherwise the Auto On buy
				// button is shown only while not ready, and the ads are shown only while not
				// handled.
				if (app.isReady() && app.isHandled()) {
					llInApPurchaseLayout.setVisibility(View.GONE);
					rlAutoOnCurrentTimeLayout.setVisibility(View.VISIBLE);
					// Hide advertising
					TextView tvBuyTurnOffAdsView = (TextView) findViewById(R.id.tvBuyTurnOffAds);
					AdView adView = (AdView) this.findViewById(R.id.adView);
					if (tvBuyTurnOffAdsView != null && adView != null) {
						if (app.isHandled()) {
							tvBuyTurnOffAdsView.setVisibility(View.GONE);
							adView.setVisibility(View.GONE);
						}
					}
				} else {
					llInApPurchaseLayout.setVisibility(View.VISIBLE);
					// Show AutoOn Buy button
					TextView autoOnButtonView = (TextView) findViewById(R.id.tvBuyRingerOnAuto);
					if (autoOnButtonView != null) {
						if (app.isReady()) {
							autoOnButtonView.setVisibility(View.GONE);
							rlAutoOnCurrentTimeLayout.setVisibility(View.VISIBLE);
						} else {
							autoOnButtonView.setVisibility(View.VISIBLE);
							rlAutoOnCurrentTimeLayout.setVisibility(View.GONE);
						}
					}
					// Show advertising
					TextView tvBuyTurnOffAdsView = (TextView) findViewById(R.id.tvBuyTurnOffAds);
					AdView adView = (AdView) this.findViewById(R.id.adView);
					if (tvBuyTurnOffAdsView != null && adView != null) {
						if (app.isHandled()) {
							tvBuyTurnOffAdsView.setVisibility(View.GONE);
							adView.setVisibility(View.GONE);
						} else {
							tvBuyTurnOffAdsView.setVisibility(View.VISIBLE);
							adView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		// A purchase error is shown only for an unchecked result during an active trial.
		if (!isChecked) {
			if (app.isTrialActive()) {
				// Show the error message for the billing response code.
				String sLicenseRequestFaultMessage = "";
				// The session count selects the message. Counts outside 2 to 8 leave the string
				// empty, and no dialog is shown. For 4, 5, 6 and 8 the count is appended to the
				// generic text.
				switch(app.getSessionCount()) {
				case 2: sLicenseRequestFaultMessage = getString(R.string.billing_response_result_service_unavailable); break;
				case 3: sLicenseRequestFaultMessage = getString(R.string.billing_response_result_billing_unavailable); break;
				case 4: sLicenseRequestFaultMessage = getString(R.string.billing_response_result_developer_error) + " " + Integer.toString(4); break;
				case 5: sLicenseRequestFaultMessage = getString(R.string.billing_response_result_developer_error) + " " + Integer.toString(5); break;
				case 6: sLicenseRequestFaultMessage = getString(R.string.billing_response_result_developer_error) + " " + Integer.toString(6); break;
				case 7: sLicenseRequestFaultMessage = getString(R.string.billing_response_result_item_already_owned); break;
				case 8: sLicenseRequestFaultMessage = getString(R.string.billing_response_result_developer_error) + " " + Integer.toString(8); break;
				// Don't handle anything unexpected.  Leave it blank.
				}
				if (!sLicenseRequestFaultMessage.equals("")) {
					showPurchaseError(sLicenseRequestFaultMessage);
				}
			}
		}
	}

	@Override
	public void onReady() {
		// Run the UI refresh on the UI thread.
		uiHandler.post(new RingerRadiosSyncTask(this));
	}


	/*
	 * Set the radio buttons for the ringer according to the current Android user's ringer mode.
	 */
	final void syncRingerRadios() {
		// A ringer mode other than the three handled, or any missing radio button, leaves the
		// radios unchanged.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();

		RadioButton rb1On = (RadioButton) findViewById(R.id.rbRingerOn);
		RadioButton rbVibrateOn = (RadioButton) findViewById(R.id.rbVibrateOn);
		RadioButton rbSilentOn =  (RadioButton) findViewById(R.id.rbSilentOn);
		if (rb1On != null && rbVibrateOn != null && rbSilentOn != null) {
			switch(ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				rb1On.setChecked(false);
				rbVibrateOn.setChecked(false);
				rbSilentOn.setChecked(true);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				rb1On.setChecked(true);
				rbVibrateOn.setChecked(false);
				rbSilentOn.setChecked(false);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				rb1On.setChecked(false);
				rbVibrateOn.setChecked(true);
				rbSilentOn.setChecked(false);
				break;
			}
		}
	}

	public void noOp () {

	}

	void showPurchaseError(String errorString) {
		MessageDialogFragment.newInstance(R.string.purchase_error, errorString).show(getFragmentManager(), "dialog");
	}

	/**
	 * Launch either the Ads Off or the Automatic Ringer On purchase depending on the user's tap
	 * of the feature.
	 * 
	 * @param view
	 */
	public void ontvPurchaseClicked(View view) {
		// Any view other than tvBuyRingerOnAuto starts the ads-off purchase. A HelperException
		// finishes the activity.
		GlobalApp app = (GlobalApp) getApplication();
		if (view.getId() == R.id.tvBuyRingerOnAuto) {
			try {
				app.verifyAndShowDialog(this, "help_me_ring_reminder.auto_on_ringer");
			} catch (HelperException e) {
				e.printStackTrace();
				this.finish();
			}
		} else {
			try {
				app.verifyAndShowDialog(this, "help_me_ring_reminder.ads_off");
			} catch (HelperException e) {
				e.printStackTrace();
				this.finish();
			}
		}

	}

	/**
	 * Pass activity results to the billing helper; results it does not handle go to the default handling.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		// With no billing helper the result is dropped, and super is not called.
		if (app.licenseVerifier == null) 
			return;

		// Pass on the activity result to the helper for handling
		if (!app.licenseVerifier.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
