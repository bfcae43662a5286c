/*
 * On OK, reads hour and minute from both pickers and passes start hour, start minute, end hour and
 * end minute to SettingsActivity.onSleepTimeSet. Both pickers are read whichever one is visible.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;
import android.widget.TimePicker;

class SleepTimeOkListener implements DialogInterface.OnClickListener
{
    /** Owning fragment object. */
	final SleepTimeDialogFragment fragment;
	final TimePicker startPicker, endPicker;

	SleepTimeOkListener(SleepTimeDialogFragment frag, TimePicker start, TimePicker end)
    {
   		this.fragment = frag;
		this.startPicker = start;
		this.endPicker = end;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    	final SettingsActivity activity = (SettingsActivity) fragment.getActivity();
		activity.onSleepTimeSet(startPicker.getCurrentHour().intValue(), startPicker.getCurrentMinute().intValue(), endPicker.getCurrentHour().intValue(), endPicker.getCurrentMinute().intValue());
    }
}
