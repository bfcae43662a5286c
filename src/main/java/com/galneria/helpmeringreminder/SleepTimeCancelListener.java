/*
 * Forwards a Cancel click in the sleep time dialog to the host SettingsActivity's
 * onDialogCancelled.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class SleepTimeCancelListener implements DialogInterface.OnClickListener
{
    /** Owning fragment object. */
	final SleepTimeDialogFragment fragment;

	SleepTimeCancelListener(SleepTimeDialogFragment frag)
	{
		this.fragment = frag;
	}
	
    public void onClick(DialogInterface dialog, int which)
    {
    	// The cast requires the fragment to be attached to a SettingsActivity; any other host
    	// throws ClassCastException.
    	final SettingsActivity activity = (SettingsActivity) fragment.getActivity();

    	activity.onDialogCancelled();
    }
}
