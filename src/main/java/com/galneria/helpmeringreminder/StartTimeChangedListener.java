/*
 * Keeps the start time label of the sleep dialog in step with the start TimePicker by reformatting
 * each new hour and minute.
 */
package com.galneria.helpmeringreminder;

import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

class StartTimeChangedListener implements TimePicker.OnTimeChangedListener 
{
    final SleepTimeDialogFragment fragment;
    final TextView timeView;

    StartTimeChangedListener(SleepTimeDialogFragment frag, TextView start)
    {
    	this.fragment = frag;
    	this.timeView = start;
    }
    
	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute)
	{
		final Calendar calendar;
		final DateFormat df;

		// Only the time fields of today's date are overwritten. Seconds are zeroed because the
		// default time style prints them, so 07:05 shows with :00.
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
	    df = DateFormat.getTimeInstance();
	    timeView.setText(df.format(calendar.getTime()));

	}
}
