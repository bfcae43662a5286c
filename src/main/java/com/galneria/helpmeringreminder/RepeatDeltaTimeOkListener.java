/*
 * Handles the OK button of the repeat reminder span dialog. When clicked, it reads the current
 * day, hour and minute picker values and hands them to the hosting SettingsActivity's
 * onRepeatReminderSpanSet.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;
import android.widget.NumberPicker;

class RepeatDeltaTimeOkListener implements DialogInterface.OnClickListener
{
    /** Owning fragment object. */
	final RepeatDeltaTimeDialogFragment fragment;
	/**
	 * These are the dialog's own pickers, kept so that their values are read at click time.
	 */
	final NumberPicker daysPicker, hoursPicker, minutesPicker;
	
	RepeatDeltaTimeOkListener(RepeatDeltaTimeDialogFragment frag, NumberPicker dp, NumberPicker hp, NumberPicker mp)
	{
		this.fragment = frag;
		this.daysPicker = dp;
		this.hoursPicker = hp;
		this.minutesPicker = mp;
	}
	
    public void onClick(DialogInterface dialog, int which)
    {
    	final SettingsActivity activity = (SettingsActivity) fragment.getActivity();

    	/* Provide delta time values to save logic. */
    	activity.onRepeatReminderSpanSet(daysPicker.getValue(), hoursPicker.getValue(), minutesPicker.getValue());
    }
}
