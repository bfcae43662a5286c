/*
 * Builds the sleep time dialog: start and end TimePickers, a radio group that chooses which one is
 * visible, and two labels that show the current times. The title, initial hours and minutes, and
 * the 12 or 24 hour mode come from the Bundle filled by newInstance. Changes in a picker reach its
 * label through StartTimeChangedListener and EndTimeChangedListener. OK passes all four values to
 * SettingsActivity.onSleepTimeSet through SleepTimeOkListener, and Cancel calls onDialogCancelled.
 */
package com.galneria.helpmeringreminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

public class SleepTimeDialogFragment extends DialogFragment
{
	/**
	 * The hour keys are "iStartHrs" and "iEndHrs" both here and in onCreateDialog. Renaming only
	 * one side would silently read 0.
	 */
	public static SleepTimeDialogFragment newInstance(int title, int iStartHr, int iStartMin, int iEndHr, int iEndMin, boolean b24HrFmt)
	{
		final SleepTimeDialogFragment frag = new SleepTimeDialogFragment();
		final Bundle args = new Bundle();

		args.putInt("title", title);
		args.putInt("iStartHrs", iStartHr);
		args.putInt("iStartMin", iStartMin);
		args.putInt("iEndHrs", iEndHr);
		args.putInt("iEndMin", iEndMin);
		args.putBoolean("b24HrFmt", b24HrFmt);
		frag.setArguments(args);
		
		return(frag);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final int title = getArguments().getInt("title");
		final int iStartHr = getArguments().getInt("iStartHrs");
		final int iStartMin = getArguments().getInt("iStartMin");
		final int iEndHr = getArguments().getInt("iEndHrs");
		final int iEndMin = getArguments().getInt("iEndMin");
		final boolean b24HrFmt = getArguments().getBoolean("b24HrFmt");
		final LayoutInflater inflater = getActivity().getLayoutInflater();
        final AlertDialog.Builder bldg = new AlertDialog.Builder(getActivity());
        final View mSleepView = inflater.inflate(R.layout.sleep_time_picker_layout, null);
		final TimePicker startPicker, endPicker;
		final RadioGroup radioGroup;
		final RadioButton startTimeSelect, endTimeSelect;
		final DialogInterface.OnClickListener saveClick, cancelClick;
		final TextView startTimeNow, endTimeNow;
		final Calendar calendar;
		final DateFormat df;
		
		/* Get current start time text view and initialize. */
		startTimeNow = (TextView)mSleepView.findViewById(R.id.tvcurrentsleepstartTime);
        
        /* Set current time value in text view in preferred format. */
		calendar = Calendar.getInstance();
		// Keeps today's date and overwrites only the time fields. Seconds are zeroed because the
		// default time style prints them, so a start of 23:15 formats with :00.
		calendar.set(Calendar.HOUR_OF_DAY, iStartHr);
		calendar.set(Calendar.MINUTE, iStartMin);
		calendar.set(Calendar.SECOND, 0);
	    df = DateFormat.getTimeInstance();
	    startTimeNow.setText(df.format(calendar.getTime()));

        /* Get current end time text view and initialize. */
		endTimeNow = (TextView)mSleepView.findViewById(R.id.tvcurrentsleependTime);
        
        /* Set current time value in text view in preferred format. */
		calendar.set(Calendar.HOUR_OF_DAY, iEndHr);
		calendar.set(Calendar.MINUTE, iEndMin);
		calendar.set(Calendar.SECOND, 0);
	    endTimeNow.setText(df.format(calendar.getTime()));

		/* Set up time pickers. */
		startPicker = (TimePicker) mSleepView.findViewById(R.id.startTimePicker);
		// setCurrentHour always takes 0..23, whatever the display mode. In 12 hour view, an hour
		// of 22 shows as 10 PM.
		startPicker.setIs24HourView(b24HrFmt);
		startPicker.setCurrentHour(iStartHr);
		startPicker.setCurrentMinute(iStartMin);
		// Listeners are attached after the initial hour and minute are set, so seeding the pickers
		// does not re-run the label formatting.
		startPicker.setOnTimeChangedListener(new StartTimeChangedListener(this, startTimeNow));
		endPicker = (TimePicker) mSleepView.findViewById(R.id.endTimePicker);
		endPicker.setIs24HourView(b24HrFmt);
		endPicker.setCurrentHour(iEndHr);
		endPicker.setCurrentMinute(iEndMin);
		endPicker.setOnTimeChangedListener(new EndTimeChangedListener(this, endTimeNow));
		
		/* Set start time by default. */
		startTimeSelect = (RadioButton)mSleepView.findViewById(R.id.rbSleepStartSelect);
		endTimeSelect = (RadioButton)mSleepView.findViewById(R.id.rbSleepEndSelect);
		// Start is checked before the group's listener is registered, so SleepSelectionListener
		// does not run for this default. The pickers' first visibility is whatever the layout
		// defines.
		startTimeSelect.setChecked(true);
		/* Handle sleep time chooser. */
		radioGroup = (RadioGroup)mSleepView.findViewById(R.id.rgStartEndRBGroup);
	    radioGroup.setOnCheckedChangeListener(new SleepSelectionListener(this, startPicker, endPicker));

		/* Set up click listener for OK button. */
	    saveClick = new SleepTimeOkListener(this, startPicker, endPicker);
		
		/* Set up click listener for Cancel button. */
	    cancelClick = new SleepTimeCancelListener(this);

        bldg.setView(mSleepView)
		        .setIcon(R.mipmap.ic_launcher)
		        .setTitle(title)
		        .setPositiveButton(R.string.OK, saveClick)
		        .setNegativeButton(R.string.Cancel, cancelClick);

        return(bldg.create());
	}
}
