/*
 * Handles the Cancel button of the auto-on span dialog by telling the hosting SettingsActivity
 * that the dialog was cancelled.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class AutoOnDeltaTimeCancelListener implements DialogInterface.OnClickListener
{	
    /** Owning fragment object. */
	final AutoOnDeltaTimeDialogFragment fragment;

	AutoOnDeltaTimeCancelListener(AutoOnDeltaTimeDialogFragment frag)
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
