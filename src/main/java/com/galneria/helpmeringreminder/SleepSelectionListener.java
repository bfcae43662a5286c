/*
 * Swaps which TimePicker of the sleep dialog is visible. Selecting the end radio button shows the
 * end picker, and any other selection shows the start picker.
 */
package com.galneria.helpmeringreminder;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TimePicker;

class SleepSelectionListener implements RadioGroup.OnCheckedChangeListener
{
    final SleepTimeDialogFragment fragment;
    final TimePicker startPicker;
    final TimePicker endPicker;

	SleepSelectionListener(SleepTimeDialogFragment frag, TimePicker start, TimePicker end)
    {
    	this.fragment = frag;
    	this.startPicker = start;
    	this.endPicker = end;
    }
    
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
	    if (checkedId == R.id.rbSleepEndSelect)
	    {
	    	// INVISIBLE keeps the hidden picker's space in the layout. The hidden picker also
	    	// keeps its value, which SleepTimeOkListener still reads.
	    	startPicker.setVisibility(View.INVISIBLE);
	    	endPicker.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	endPicker.setVisibility(View.INVISIBLE);
	    	startPicker.setVisibility(View.VISIBLE);
	    }
	}
}
