/*
 * When OK is pressed, reads the three pickers and hands days, hours and minutes, in that order, to
 * SettingsActivity.onFirstReminderSpanSet.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;
import android.widget.NumberPicker;

class DeltaTimeOkListener implements DialogInterface.OnClickListener
{
    /** Owning fragment object. */
	final DeltaTimeDialogFragment fragment;
	/**
	 * Holds the pickers rather than their values, so the values passed on are the ones showing at
	 * click time.
	 */
	final NumberPicker daysPicker, hoursPicker, minutesPicker;
	
	DeltaTimeOkListener(DeltaTimeDialogFragment frag, NumberPicker dp, NumberPicker hp, NumberPicker mp)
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
    	activity.onFirstReminderSpanSet(daysPicker.getValue(), hoursPicker.getValue(), minutesPicker.getValue());
    }
}
