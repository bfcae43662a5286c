/*
 * Handles the Cancel button of the repeat reminder span dialog by telling the hosting
 * SettingsActivity that the dialog was cancelled.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class RepeatDeltaTimeCancelListener implements DialogInterface.OnClickListener
{	
    /** Owning fragment object. */
	final RepeatDeltaTimeDialogFragment fragment;

	RepeatDeltaTimeCancelListener(RepeatDeltaTimeDialogFragment frag)
	{
		this.fragment = frag;
	}
	
    public void onClick(DialogInterface dialog, int which)
    {
    	// The cast assumes a SettingsActivity host; any other host throws ClassCastException.
    	final SettingsActivity activity = (SettingsActivity) fragment.getActivity();
    	
    	activity.onDialogCancelled();
    }
}
